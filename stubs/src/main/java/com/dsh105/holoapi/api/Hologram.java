/* Stand-in for HoloAPI's hologram (not HoloAPI itself): lines at a location and the players who see them; printed when shown. */
package com.dsh105.holoapi.api;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.entity.Player;

public class Hologram {
	private final String[] lines;
	private Location location;
	private final Set<UUID> viewers = new HashSet<UUID>();
	/** Shown to every player of its world until its views are cleared; then only to those it is shown to. */
	private boolean visibleToAll = true;

	Hologram(String[] lines, Location location) {
		this.lines = lines;
		this.location = location;
	}

	public String[] getLines() {
		return lines;
	}

	public Location getLocation() {
		return location;
	}

	boolean isVisibleToAll() {
		return visibleToAll;
	}

	public void show(Player p) {
		if (viewers.add(p.getUniqueId())) {
			CraftServer.print("[" + p.getName() + " hologram] " + String.join(" | ", lines));
		}
	}

	public void move(Location to) {
		location = to.clone();
	}

	public void clearAllPlayerViews() {
		viewers.clear();
		visibleToAll = false;
	}
}
