/* Stand-in for Multiverse-Core's world (not Multiverse itself): one loaded world of the server. */
package com.onarandombox.MultiverseCore.api;

import org.bukkit.World;

public class MultiverseWorld {
	private final World world;

	public MultiverseWorld(World world) {
		this.world = world;
	}

	public String getName() {
		return world.getName();
	}

	public World getCBWorld() {
		return world;
	}
}
