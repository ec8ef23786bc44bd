package org.lanravia.battlefield.vehicles.carlisteners;

import org.bukkit.entity.Minecart;
import org.bukkit.util.Vector;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.vehicles.VehicleManager;
import org.lanravia.battlefield.vehicles.types.BFVehicle;

//Takes the movement CMotionManager worked out and applies it to the car.
public class ControlInput {

	/**
	 * Fires the update event; unless it is cancelled, x and z of the travel vector are scaled by
	 * the vehicle's max speed (times the divider while braking) and set as the cart's velocity. y
	 * is kept. A jeep (26) looking straight along x goes 26/27, about 0.96; braking halves it.
	 */
	public void input(Minecart car, Vector travel, carUpdateEvent event) {
		BattleField.pl().getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		BFVehicle v = VehicleManager.vm().getVehicle(car);
		if (v == null) {
			return;
		}
		double multiplier = v.getMaxSpeed();
		if (event.getDoDivider()) {
			multiplier *= event.getDivider();
		}
		car.setVelocity(new Vector(travel.getX() * multiplier, travel.getY(), travel.getZ() * multiplier));
	}

}
