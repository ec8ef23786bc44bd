/* Stand-in for ProtocolLib's packet adapter (not ProtocolLib itself): a listener for the given packet types. */
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.List;

import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;

public abstract class PacketAdapter {
	private final Plugin plugin;
	private final List<PacketType> types;

	public PacketAdapter(Plugin plugin, PacketType... types) {
		this.plugin = plugin;
		this.types = Arrays.asList(types);
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public List<PacketType> getTypes() {
		return types;
	}

	public void onPacketReceiving(PacketEvent event) {
	}
}
