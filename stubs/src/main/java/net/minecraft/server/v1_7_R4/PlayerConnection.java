/* Stand-in for the NMS v1_7_R4 type of this name (not Minecraft): what the plug-in's NMS code touches. */
package net.minecraft.server.v1_7_R4;

import java.lang.reflect.Field;

import org.bukkit.craftbukkit.v1_7_R4.CraftServer;

/** Prints each packet and its fields on the receiving player's screen. */
public class PlayerConnection {
	private final EntityPlayer player;

	public PlayerConnection(EntityPlayer player) {
		this.player = player;
	}

	public void sendPacket(Packet packet) {
		StringBuilder s = new StringBuilder("[" + player.name + " packet] " + packet.getClass().getSimpleName());
		for (Field f : packet.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			try {
				s.append(' ').append(f.getName()).append('=').append(f.get(packet));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		CraftServer.print(s.toString());
	}
}
