/*
 * Stand-in for Multiverse-Core's world manager (not Multiverse itself): lists the server's loaded worlds, unloads
 * them (saved), and loads again the ones it unloaded.
 */
package com.onarandombox.MultiverseCore.api;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;

public class MVWorldManager {
	private final Set<String> unloaded = new LinkedHashSet<String>();

	public List<MultiverseWorld> getMVWorlds() {
		List<MultiverseWorld> worlds = new ArrayList<MultiverseWorld>();
		for (World w : Bukkit.getWorlds()) {
			worlds.add(new MultiverseWorld(w));
		}
		return worlds;
	}

	public boolean unloadWorld(String name) {
		World w = Bukkit.getWorld(name);
		if (w == null || !Bukkit.unloadWorld(w, true)) {
			return false;
		}
		unloaded.add(name);
		return true;
	}

	/** Loads the worlds this manager unloaded; the stand-in keeps no other world list, so forceLoad changes nothing. */
	public void loadWorlds(boolean forceLoad) {
		for (String name : unloaded) {
			if (Bukkit.getWorld(name) == null) {
				Bukkit.createWorld(new WorldCreator(name));
			}
		}
		unloaded.clear();
	}
}
