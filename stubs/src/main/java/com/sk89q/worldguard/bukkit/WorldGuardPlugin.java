/* Stand-in for the WorldGuard plug-in's main class (not WorldGuard itself): one region manager per world. */
package com.sk89q.worldguard.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.protection.managers.RegionManager;

public class WorldGuardPlugin extends JavaPlugin {
	private final Map<String, RegionManager> managers = new HashMap<String, RegionManager>();

	/** The regions of plugins/WorldGuard/worlds/WORLD/regions.yml, read on first use. */
	public RegionManager getRegionManager(World world) {
		RegionManager rm = managers.get(world.getName());
		if (rm == null) {
			rm = new RegionManager(new File(getDataFolder(), "worlds" + File.separator + world.getName() + File.separator + "regions.yml"));
			managers.put(world.getName(), rm);
		}
		return rm;
	}
}
