/* Stand-in for HoloAPI's hologram builder (not HoloAPI itself): builds a tracked hologram from a location and lines. */
package com.dsh105.holoapi.api;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

import com.dsh105.holoapi.HoloAPI;

public class HologramFactory {
	private Location location;
	private String[] lines;

	public HologramFactory(Plugin owner) {
	}

	public HologramFactory withLocation(Location location) {
		this.location = location.clone();
		return this;
	}

	public HologramFactory withText(String... lines) {
		this.lines = lines.clone();
		return this;
	}

	/** The stand-in saves no hologram to file, simple or not. */
	public HologramFactory withSimplicity(boolean simple) {
		return this;
	}

	public Hologram build() {
		Hologram h = new Hologram(lines, location);
		HoloAPI.getManager().track(h);
		return h;
	}
}
