/* Stand-in for WorldGuard's static access point (not WorldGuard itself): the registered WorldGuard's region managers. */
package com.sk89q.worldguard.bukkit;

import org.bukkit.Bukkit;
import org.bukkit.World;

import com.sk89q.worldguard.protection.managers.RegionManager;

public class WGBukkit {
	public static RegionManager getRegionManager(World world) {
		return ((WorldGuardPlugin) Bukkit.getPluginManager().getPlugin("WorldGuard")).getRegionManager(world);
	}
}
