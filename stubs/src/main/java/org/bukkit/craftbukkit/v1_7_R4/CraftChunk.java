/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): a 16x16 column of a stand-in world. */
package org.bukkit.craftbukkit.v1_7_R4;

import org.bukkit.Chunk;
import org.bukkit.World;

public class CraftChunk implements Chunk {
	private final CraftWorld world;
	private final int x, z;

	CraftChunk(CraftWorld world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

	public World getWorld() {
		return world;
	}

	public boolean isLoaded() {
		return world.isLoaded(this);
	}

	public boolean load(boolean generate) {
		world.setLoaded(this, true);
		return true;
	}

	@Override
	public String toString() {
		return "chunk " + x + " " + z + " of " + world.getName();
	}
}
