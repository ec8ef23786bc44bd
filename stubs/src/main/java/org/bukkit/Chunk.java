/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit;

public interface Chunk {
	int getX();

	int getZ();

	World getWorld();

	boolean isLoaded();

	boolean load(boolean generate);
}
