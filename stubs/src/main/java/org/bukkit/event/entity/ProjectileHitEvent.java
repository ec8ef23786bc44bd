/* Stand-in for the Bukkit 1.7 event of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.HandlerList;

public class ProjectileHitEvent extends EntityEvent {

	@Override
	public Projectile getEntity() {
		return (Projectile) super.getEntity();
	}

	public ProjectileHitEvent(Entity entity) {
		super(entity);
	}

	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
