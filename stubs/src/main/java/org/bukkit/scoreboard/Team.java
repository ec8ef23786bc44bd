/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.scoreboard;

import org.bukkit.entity.Player;

public interface Team {
	String getName();

	void addPlayer(Player p);
}
