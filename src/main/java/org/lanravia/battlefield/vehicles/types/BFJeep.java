/*
 * Jeep vehicle of type JEEP with 20 health; getMaxSpeed returns SPEED (26), and both right- and
 * left-click handlers are empty.
 */
package org.lanravia.battlefield.vehicles.types;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.lanravia.battlefield.vehicles.VehicleType;

public class BFJeep extends BFVehicle {

	public static double HEALTH = 20D;
	public static String NAME = "Jeep";
	public static int SPEED = 26;

	public BFJeep(Location l) {
		super(VehicleType.JEEP, l, NAME, HEALTH);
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
