/*
 * Plane vehicle with 30 health; getMaxSpeed returns SPEED (30), which the flight listener
 * multiplies into travel vectors, and clicks do nothing.
 */
package org.lanravia.battlefield.vehicles.types;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.lanravia.battlefield.vehicles.VehicleType;

public class BFPlane extends BFVehicle {

	public static double HEALTH = 30D;
	public static String NAME = "Plane";
	public static int SPEED = 30;

	public BFPlane(Location l) {
		super(VehicleType.PLANE, l, NAME, HEALTH);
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
