/*
 * Stand-in for the TagAPI plug-in (not TagAPI itself): refreshing a player asks each other player's client for the
 * name tag it shows, through AsyncPlayerReceiveNameTagEvent, and prints it as "[VIEWER tag] NAMED as TAG".
 */
package org.kitteh.tag;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TagAPI extends JavaPlugin {
	public static void refreshPlayer(Player named) {
		for (Player viewer : Bukkit.getOnlinePlayers()) {
			if (viewer.getUniqueId().equals(named.getUniqueId())) {
				continue;
			}
			AsyncPlayerReceiveNameTagEvent event = new AsyncPlayerReceiveNameTagEvent(viewer, named);
			Bukkit.getPluginManager().callEvent(event);
			CraftServer.print("[" + viewer.getName() + " tag] " + named.getName() + " as " + event.getTag());
		}
	}
}
