/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Declares only a few of Bukkit's Server methods; getVersion, broadcastMessage and many more are
 * absent.
 */
public interface Server {
	Player[] getOnlinePlayers();

	Player getPlayer(String name);

	Player getPlayer(UUID id);

	World getWorld(String name);

	List<World> getWorlds();

	World createWorld(WorldCreator creator);

	boolean unloadWorld(World world, boolean save);

	File getWorldContainer();

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	ScoreboardManager getScoreboardManager();

	CommandSender getConsoleSender();

	boolean dispatchCommand(CommandSender sender, String line);

	Inventory createInventory(org.bukkit.inventory.InventoryHolder owner, int size, String title);
}
