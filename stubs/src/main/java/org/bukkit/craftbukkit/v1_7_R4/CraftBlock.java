/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): a block position of a stand-in world. */
package org.bukkit.craftbukkit.v1_7_R4;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class CraftBlock implements Block {
	private final CraftWorld world;
	private final int x, y, z;

	CraftBlock(CraftWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public CraftWorld getWorld() {
		return world;
	}

	public Chunk getChunk() {
		return world.getChunkAt(getLocation());
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return world.typeAt(x, y, z);
	}

	public int getTypeId() {
		return getType().getId();
	}

	public byte getData() {
		return world.dataAt(x, y, z);
	}

	public void setType(Material m) {
		world.setAt(x, y, z, m, (byte) 0);
	}

	public void setData(byte data) {
		world.setAt(x, y, z, getType(), data);
	}

	public boolean isEmpty() {
		return getType() == Material.AIR;
	}

	public Block getRelative(BlockFace f) {
		return getRelative(f, 1);
	}

	public Block getRelative(BlockFace f, int d) {
		return world.getBlockAt(x + f.getModX() * d, y + f.getModY() * d, z + f.getModZ() * d);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CraftBlock && ((CraftBlock) o).world == world && ((CraftBlock) o).x == x
				&& ((CraftBlock) o).y == y && ((CraftBlock) o).z == z;
	}

	@Override
	public int hashCode() {
		// Leaves the world out, so equal coordinates in different worlds share a hash;
		// CraftBukkit's hash mixes in the world.
		return (x * 31 + y) * 31 + z;
	}

	@Override
	public String toString() {
		return getType() + (getData() != 0 ? ":" + getData() : "") + " at " + x + " " + y + " " + z + " " + world.getName();
	}
}
