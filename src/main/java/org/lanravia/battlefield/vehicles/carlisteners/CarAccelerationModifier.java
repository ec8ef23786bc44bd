package org.lanravia.battlefield.vehicles.carlisteners;

import org.bukkit.entity.Player;

//With this you can modify in real-time the acceleration of cars.
public interface CarAccelerationModifier {
	/**
	 * Given a player and the raw input, returns the acceleration to apply.
	 */
	public float getAccelerationDecimal(Player p, float input);
}
