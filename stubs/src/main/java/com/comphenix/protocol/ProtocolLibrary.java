/* Stand-in for the ProtocolLib plug-in's main class (not ProtocolLib itself): hands out the protocol manager. */
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLibrary extends JavaPlugin {
	private static ProtocolManager manager;

	public static ProtocolManager getProtocolManager() {
		return manager;
	}

	@Override
	public void onEnable() {
		manager = new ProtocolManager(this);
	}

	@Override
	public void onDisable() {
		manager = null;
	}
}
