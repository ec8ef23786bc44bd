/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.scoreboard;

public interface Objective {
	String getName();

	String getDisplayName();

	void setDisplayName(String name);

	void setDisplaySlot(DisplaySlot slot);

	Score getScore(String entry);

	void unregister();
}
