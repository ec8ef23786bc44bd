/*
 * Helicopter vehicle with 30 health; getMaxSpeed returns SPEED (10), which scales heli travel in
 * the flight listener, and both click handlers do nothing.
 */
package org.lanravia.battlefield.vehicles.types;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.lanravia.battlefield.vehicles.VehicleType;

public class BFHeli extends BFVehicle {

	public static double HEALTH = 30D;
	public static String NAME = "Heli";
	public static int SPEED = 10;

	public BFHeli(Location l) {
		super(VehicleType.HELI, l, NAME, HEALTH);
	}

	@Override
	public int getMaxSpeed() {
		return SPEED;
	}

	@Override
	public void onRightClick(Player p) {

	}

	@Override
	public void onLeftClick(Player p) {

	}

}
