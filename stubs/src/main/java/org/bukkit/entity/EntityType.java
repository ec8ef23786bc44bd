/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.entity;

public enum EntityType {
	PLAYER, MINECART, PRIMED_TNT, DROPPED_ITEM, FALLING_BLOCK, ARROW, SNOWBALL, EGG, ENDER_PEARL, HORSE
}
