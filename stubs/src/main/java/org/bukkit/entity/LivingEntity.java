/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.entity;

import org.bukkit.Location;

public interface LivingEntity extends Entity {
	double getHealth();

	void setHealth(double health);

	double getMaxHealth();

	Location getEyeLocation();

	boolean hasLineOfSight(Entity other);

	String getCustomName();

	<T extends Projectile> T launchProjectile(Class<? extends T> type);
}
