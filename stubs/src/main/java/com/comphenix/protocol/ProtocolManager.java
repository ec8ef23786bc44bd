/* Stand-in for ProtocolLib's protocol manager (not ProtocolLib itself): packet listeners and entity trackers. */
package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

public class ProtocolManager {
	private final ProtocolLibrary plugin;
	private final List<PacketAdapter> listeners = new ArrayList<PacketAdapter>();

	ProtocolManager(ProtocolLibrary plugin) {
		this.plugin = plugin;
	}

	public void addPacketListener(PacketAdapter listener) {
		listeners.add(listener);
	}

	/** The players whose clients track the entity: the others of its world within 48 blocks. */
	public List<Player> getEntityTrackers(Entity entity) {
		List<Player> trackers = new ArrayList<Player>();
		for (Player p : entity.getWorld().getPlayers()) {
			if (p != entity && p.getLocation().distanceSquared(entity.getLocation()) <= 48 * 48) {
				trackers.add(p);
			}
		}
		return trackers;
	}

	/** A STEER_VEHICLE packet from the player's client: floats 0 = sideways, 1 = forward. */
	public void receiveSteer(Player player, float sideways, float forward) {
		receive(player, new PacketContainer(PacketType.Play.Client.STEER_VEHICLE, sideways, forward));
	}

	private void receive(Player player, PacketContainer packet) {
		for (PacketAdapter listener : new ArrayList<PacketAdapter>(listeners)) {
			if (!listener.getPlugin().isEnabled() || !listener.getTypes().contains(packet.getType())) {
				continue;
			}
			try {
				listener.onPacketReceiving(new PacketEvent(packet, player));
			} catch (RuntimeException e) {
				plugin.getLogger().log(Level.SEVERE, "Packet listener of " + listener.getPlugin().getName() + " failed", e);
			}
		}
	}
}
