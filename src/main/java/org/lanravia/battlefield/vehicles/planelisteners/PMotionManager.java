/*
 * Turns a player's steering input into a horizontal travel vector for the plane or heli minecart
 * they ride, and fires it as a PlaneUpdateEvent. It walks up the mount chain to the minecart and
 * asks the VehicleManager for a registered PLANE or HELI. It records sideways input as left or
 * right metadata on the cart, which the flight listener reads. It reports the key taken as pressed
 * with the event.
 */
package org.lanravia.battlefield.vehicles.planelisteners;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.vehicles.VehicleManager;
import org.lanravia.battlefield.vehicles.VehicleManager.Key;
import org.lanravia.battlefield.vehicles.VehicleType;
import org.lanravia.battlefield.vehicles.carlisteners.StatValue;
import org.lanravia.battlefield.vehicles.types.BFVehicle;

public class PMotionManager {

	VehicleManager vm;

	public PMotionManager(VehicleManager vm) {
		this.vm = vm;
	}

	public void move(Player player, float forward, float sideways) {
		Vector vec = new Vector();
		Entity ent = player.getVehicle();
		if (ent == null) {
			return;
		}
		// Climbs the chain of mounts until a minecart is found or the top mount is reached; the
		// check after the loop rejects stacks that hold no minecart.
		while (!(ent instanceof Minecart)) {
			if (ent.getVehicle() == null) {
				break;
			}
			ent = ent.getVehicle();
		}
		if (!(ent instanceof Minecart)) {
			return;
		}
		Minecart plane = (Minecart) ent;
		BFVehicle v = vm.getVehicle(plane);
		if (v == null) {
			return;
		}
		if (v.getVehicleType() != VehicleType.PLANE && v.getVehicleType() != VehicleType.HELI) {
			return;
		}
		Vector plaD = player.getEyeLocation().getDirection();
		Key pressed = Key.W;

		Boolean forwardMotion = true;
		if (forward == 0) {
			forwardMotion = false;
		}
		Boolean forwards = false;

		int side = 0;
		Boolean turning = false;
		if (forward < 0) {
			forwards = false;
		} else {
			forwards = true;
		}
		// Positive sideways input sets side to -1 and later maps to key A and the left flag;
		// negative input maps to D and the right flag.
		if (sideways > 0) {

			side = -1;
			turning = true;

		}
		if (sideways < 0) {
			side = 1;
			turning = true;

		}
		double y = -0.0;
		double d = 27;

		Boolean isRight = false;
		Boolean isLeft = false;

		if (turning) {
			if (side < 0) {
				isLeft = true;
				pressed = Key.A;
				plane.setMetadata("plane.left", new StatValue(true, BattleField.pl()));
			} else if (side > 0) {
				isRight = true;
				pressed = Key.D;
				plane.setMetadata("plane.right", new StatValue(true, BattleField.pl()));
			}
		}

		// Eye direction is divided by 27, so looking along +X gives x = 1/27, about 0.037, before
		// the listener multiplies it by max speed (30 for a plane gives about 1.1).
		double x = plaD.getX() / d;
		double z = plaD.getZ() / d;
		// Clears the unpressed side so the flags hold only the latest input, also when no key is
		// held. The hover listener skips carts with either flag set.
		if (!isRight) {
			plane.removeMetadata("plane.right", BattleField.pl());
		}
		if (!isLeft) {
			plane.removeMetadata("plane.left", BattleField.pl());
		}
		if (forward == 0 && sideways == 0) {
			return;
		}
		// Backward input overrides A or D as the reported key and reverses the direction; with no
		// forward input x and z are zeroed, so A or D alone sends only the key.
		if (!forwards) {
			pressed = Key.S;
			x = -x;
			z = -z;
		}
		if (!forwardMotion) {
			x = 0;
			z = 0;
		}
		vec = new Vector(x, y, z);
		final PlaneUpdateEvent event = new PlaneUpdateEvent(plane, vec, player, pressed);
		// runTask defers the event to a later tick on the server's main thread, where listeners
		// such as planeFlightControl handle it.
		BattleField.pl().getServer().getScheduler().runTask(BattleField.pl(), new Runnable() {

			@Override
			public void run() {
				BattleField.pl().getServer().getPluginManager().callEvent(event);
			}

		});
	}

}
