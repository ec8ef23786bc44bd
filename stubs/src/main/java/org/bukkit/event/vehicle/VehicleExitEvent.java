/* Stand-in for the Bukkit 1.7 event of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event.vehicle;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class VehicleExitEvent extends VehicleEvent implements Cancellable {
	private final LivingEntity exited;
	private boolean cancelled;

	public VehicleExitEvent(Vehicle vehicle, LivingEntity exited) {
		super(vehicle);
		this.exited = exited;
	}

	public LivingEntity getExited() {
		return exited;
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
