/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Declares only part of Bukkit's World; getHighestBlockAt, setTime and many other methods are
 * absent.
 */
public interface World {
	String getName();

	java.io.File getWorldFolder();

	Block getBlockAt(int x, int y, int z);

	Block getBlockAt(Location l);

	Chunk getChunkAt(Location l);

	List<Entity> getEntities();

	List<Player> getPlayers();

	long getTime();

	Location getSpawnLocation();

	Entity spawnEntity(Location l, EntityType type);

	FallingBlock spawnFallingBlock(Location l, Material m, byte data);

	Item dropItemNaturally(Location l, ItemStack is);

	boolean createExplosion(Location l, float power);

	void playEffect(Location l, Effect e, int data);

	void playSound(Location l, Sound s, float volume, float pitch);
}
