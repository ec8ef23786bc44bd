/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, CommandSender {
	boolean isOnline();

	boolean isSneaking();

	boolean isSprinting();

	int getLevel();

	void setLevel(int level);

	float getExp();

	void setExp(float exp);

	int getFoodLevel();

	void setFoodLevel(int food);

	void setAllowFlight(boolean flight);

	void setFlying(boolean flying);

	void setCompassTarget(Location l);

	void setResourcePack(String url);

	void setScoreboard(Scoreboard s);

	void updateInventory();

	void kickPlayer(String reason);
}
