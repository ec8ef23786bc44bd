/* Stand-in for the HoloAPI plug-in's main class (not HoloAPI itself): hands out the hologram manager. */
package com.dsh105.holoapi;

import org.bukkit.plugin.java.JavaPlugin;

import com.dsh105.holoapi.api.HoloManager;

public class HoloAPI extends JavaPlugin {
	private static HoloManager manager;

	public static HoloManager getManager() {
		return manager;
	}

	@Override
	public void onEnable() {
		manager = new HoloManager(this);
	}

	@Override
	public void onDisable() {
		manager = null;
	}
}
