/*
 * Builds raw packets for the v1_7_R4 server, in the same way as the v1_7_R3 set. Fields are
 * written by reflection: the bed packet gets the entity id and the block one above the player, and
 * the animation packet gets the entity id and action 2. Each packet goes to all listed players but
 * the subject. Exceptions are only printed, so a partly filled packet still goes out.
 */
package org.lanravia.battlefield.NMS.v1_7_R4;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.server.v1_7_R4.PacketPlayOutAnimation;
import net.minecraft.server.v1_7_R4.PacketPlayOutBed;
import net.minecraft.server.v1_7_R4.PacketPlayOutRespawn;

import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.lanravia.battlefield.NMS.Packet;

public class Packets implements Packet {

	public void getPacketIn(Player p, List<Player> fo) {
		PacketPlayOutBed b = new PacketPlayOutBed();
		try {
			Field f1 = b.getClass().getDeclaredField("a"); 
			f1.setAccessible(true);
			f1.set(b, p.getEntityId());
			Field f2 = b.getClass().getDeclaredField("b"); 
			f2.setAccessible(true);
			f2.set(b, p.getLocation().getBlockX());
			Field f3 = b.getClass().getDeclaredField("c"); 
			f3.setAccessible(true);
			// For example, standing in block Y 70 gives a bed at Y 71.
			f3.set(b, p.getLocation().getBlockY()+1);
			Field f4 = b.getClass().getDeclaredField("d"); 
			f4.setAccessible(true);
			f4.set(b, p.getLocation().getBlockZ());
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (Player pl : fo) {
			// The identity check leaves out the player the packet describes.
			if (pl != p) {
				((CraftPlayer)pl).getHandle().playerConnection.sendPacket(b);
			}
		}
	}

	public void getPacketOut(Player p, List<Player> fo) {
		PacketPlayOutAnimation b = new PacketPlayOutAnimation();
		try {
			Field f1 = b.getClass().getDeclaredField("a"); 
			f1.setAccessible(true);
			f1.set(b, p.getEntityId());
			Field f2 = b.getClass().getDeclaredField("b"); 
			f2.setAccessible(true);
			f2.set(b, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (Player pl : fo) {
			if (pl != p) {
				((CraftPlayer)pl).getHandle().playerConnection.sendPacket(b);
			}
		}
	}
	
	public void respawn(Player p) {
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(new PacketPlayOutRespawn());
	}

}
