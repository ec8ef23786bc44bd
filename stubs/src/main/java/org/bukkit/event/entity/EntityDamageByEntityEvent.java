/* Stand-in for the Bukkit 1.7 event of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDamageByEntityEvent extends EntityDamageEvent implements Cancellable {
	private final Entity damager;

	public EntityDamageByEntityEvent(Entity entity, DamageCause cause, double damage, Entity damager) {
		super(entity, cause, damage);
		this.damager = damager;
	}

	public Entity getDamager() {
		return damager;
	}

	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
