package org.lanravia.battlefield.vehicles.carlisteners;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.vehicles.VehicleManager;

//This is the main car/jeep class. It contains the move method which passes the movement on to ControlInput.
public class CMotionManager {
	public VehicleManager vm;

	public CMotionManager(VehicleManager vm) {
		this.vm = vm;
	}

	/**
	 * Only the signs of f and s are used; zero forward input does nothing, even while steering.
	 */
	public void move(Player player, final float f, final float s) {
		Vector vec = new Vector();
		Entity ent = player.getVehicle();
		if (ent == null) {
			return;
		}
		// Climbs the stack of mounts until a Minecart or the top entity is reached; the top one
		// may still not be a cart.
		while (!(ent instanceof Minecart)) {
			if (ent.getVehicle() == null)
				break;
			ent = ent.getVehicle();
		}
		if (!vm.cdl.inACar(player))
			return;
		if (!(ent instanceof Minecart))
			return;
		final Minecart car = (Minecart) ent;
		Vector plaD = player.getEyeLocation().getDirection();
		if (f == 0)
			return;
		Boolean forwards = true;
		int side = 0;
		Boolean turning = false;
		if (f < 0) {
			forwards = false;
		} else {
			forwards = true;
		}
		// Positive s gives side -1 and negative s gives side 1.
		if (s > 0) {
			side = -1;
			turning = true;
		}
		if (s < 0) {
			side = 1;
			turning = true;
		}

		// Now let's prepare the data we need.
		double y = -.35;
		// Dividing the look direction by 27 scales it down; looking straight along x gives x of
		// 1/27, about 0.037.
		double d = 27;

		// For braking we use our divider to slow down the vehicle; it is
		// passed on with the update event.
		Boolean doDivider = false;
		Boolean doAction = false;
		final double divider = 0.5;
		// Flags are set as metadata here and cleared below when they are not requested on this
		// call.
		if (turning) {
			// Steering one way marks an action, the other way brakes.
			if (side < 0) {
				doAction = true;
				car.setMetadata("car.action", new StatValue(true, BattleField.pl()));
			} else if (side > 0) {
				doDivider = true;
				car.setMetadata("car.braking", new StatValue(true, BattleField.pl()));

			}

		}

		// The following is the magic. So, as we use Players' eye location and
		// direction we can find out where they are looking and thus using the
		// following we can pretty much push the car in the direction they are
		// looking. We just have some ways to determine when to use the front of
		// the direction or the back (when reversing) and then we divide it by
		// d, which modifies the magnitude.
		// As this car thing is quite simple, we just do it again, but invert it
		// for reversing.

		if (forwards) {
			double x = plaD.getX() / d;
			double z = plaD.getZ() / d;
			if (doDivider == false)
				if (car.hasMetadata("car.braking")) {
					car.removeMetadata("car.braking", BattleField.pl());
				}
			if (doAction == false)
				if (car.hasMetadata("car.action")) {
					car.removeMetadata("car.action", BattleField.pl());
				}
			vec = new Vector(x, y, z);
			final carUpdateEvent event = new carUpdateEvent(car, vec, player);
			event.setDoDivider(doDivider);
			event.setDivider(divider);
			final Vector v = vec;
			// runTask hands the input to ControlInput on the next server tick, not immediately.
			BattleField.pl().getServer().getScheduler().runTask(BattleField.pl(), new Runnable() {
				@Override
				public void run() {
					vm.ci.input(car, v, event);
				}
			});
		} else if (!forwards) {
			double x = plaD.getX() / d;
			double z = plaD.getZ() / d;
			// Reversing clears only car.braking, so a car.action set earlier stays on the cart.
			if (doDivider == false) {
				if (car.hasMetadata("car.braking")) {
					car.removeMetadata("car.braking", BattleField.pl());
				}
			}
			// Negating x and z pushes the cart opposite to the look direction, while y stays at
			// -0.35.
			x = 0 - x;
			z = 0 - z;
			vec = new Vector(x, y, z);
			final Vector v = vec;
			final carUpdateEvent event = new carUpdateEvent(car, vec, player);
			event.setDoDivider(doDivider);
			event.setDivider(divider);
			Bukkit.getScheduler().runTask(BattleField.pl(), new Runnable() {
				@Override
				public void run() {
					vm.ci.input(car, v, event);
				}
			});

		}

	}
}
