/*
 * Tank vehicle of type TANK with 50 health, the highest here; getMaxSpeed returns SPEED (17), and
 * both click handlers are empty.
 */
package org.lanravia.battlefield.vehicles.types;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.lanravia.battlefield.vehicles.VehicleType;

public class BFTank extends BFVehicle {

	public static double HEALTH = 50D;
	public static String NAME = "Tank";
	public static int SPEED = 17;

	public BFTank(Location l) {
		super(VehicleType.TANK, l, NAME, HEALTH);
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
