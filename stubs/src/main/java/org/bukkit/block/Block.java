/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
	World getWorld();

	Chunk getChunk();

	int getX();

	int getY();

	int getZ();

	Location getLocation();

	Material getType();

	int getTypeId();

	byte getData();

	void setType(Material m);

	void setData(byte data);

	boolean isEmpty();

	Block getRelative(BlockFace face);

	Block getRelative(BlockFace face, int distance);
}
