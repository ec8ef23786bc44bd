/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.block;

public enum BlockFace {
	DOWN(0, -1, 0);

	private final int x, y, z;

	BlockFace(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getModX() {
		return x;
	}

	public int getModY() {
		return y;
	}

	public int getModZ() {
		return z;
	}
}
