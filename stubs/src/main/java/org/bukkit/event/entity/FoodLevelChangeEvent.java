/* Stand-in for the Bukkit 1.7 event of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class FoodLevelChangeEvent extends EntityEvent implements Cancellable {
	private int foodLevel;
	private boolean cancelled;

	@Override
	public HumanEntity getEntity() {
		return (HumanEntity) super.getEntity();
	}

	/**
	 * Takes any Entity, unlike Bukkit's HumanEntity parameter; a non-human one makes getEntity
	 * throw ClassCastException.
	 */
	public FoodLevelChangeEvent(Entity entity, int foodLevel) {
		super(entity);
		this.foodLevel = foodLevel;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
