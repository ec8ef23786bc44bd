/*
 * Stand-in for HoloAPI's hologram manager (not HoloAPI itself): tracks the holograms built, and each tick shows
 * those still visible to all to the players of their world who do not see them yet.
 */
package com.dsh105.holoapi.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class HoloManager {
	private final List<Hologram> tracked = new ArrayList<Hologram>();

	public HoloManager(Plugin plugin) {
		Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				for (Hologram h : tracked) {
					if (h.isVisibleToAll()) {
						for (Player p : h.getLocation().getWorld().getPlayers()) {
							h.show(p);
						}
					}
				}
			}
		}, 1L, 1L);
	}

	void track(Hologram h) {
		tracked.add(h);
	}

	/** Hides the hologram from everyone and forgets it. */
	public void stopTracking(Hologram h) {
		h.clearAllPlayerViews();
		tracked.remove(h);
	}

	/** The stand-in saves no hologram to file, so there is nothing to clear. */
	public void clearFromFile(Hologram h) {
	}
}
