/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
	void setFuseTicks(int ticks);

	void setYield(float yield);
}
