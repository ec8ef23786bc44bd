/* Stand-in for the Bukkit 1.7 event of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class VehicleDamageEvent extends VehicleEvent implements Cancellable {
	private final Entity attacker;
	private double damage;
	private boolean cancelled;

	public VehicleDamageEvent(Vehicle vehicle, Entity attacker, double damage) {
		super(vehicle);
		this.attacker = attacker;
		this.damage = damage;
	}

	public Entity getAttacker() {
		return attacker;
	}

	public double getDamage() {
		return damage;
	}

	public void setDamage(double damage) {
		this.damage = damage;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	/**
	 * New empty list each call; Bukkit returns one static list per event class.
	 */
	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
