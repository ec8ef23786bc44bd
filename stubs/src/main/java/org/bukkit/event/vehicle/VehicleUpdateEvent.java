/* Stand-in for the Bukkit 1.7 event of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event.vehicle;

import org.bukkit.entity.Vehicle;
import org.bukkit.event.HandlerList;

public class VehicleUpdateEvent extends VehicleEvent {

	public VehicleUpdateEvent(Vehicle vehicle) {
		super(vehicle);
	}

	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
