/*
 * Drives plane and heli minecarts. A ProtocolLib listener passes steer packets to the
 * VehicleManager's motion manager, which fires PlaneUpdateEvent, and planeFlightControl turns that
 * into velocity and smoke. vehicleUpdate lifts or lowers carts tagged plane.hover by how much
 * ground lies below, unless a turn flag is set. The speedup map, keyed by cart, is shared by both
 * handlers: flight events raise it by one, and hover updates with no ground in reach lower it, so
 * it gates climbing.
 */
package org.lanravia.battlefield.vehicles.planelisteners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.HashMap;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.vehicle.VehicleUpdateEvent;
import org.bukkit.util.Vector;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.vehicles.VehicleManager;
import org.lanravia.battlefield.vehicles.VehicleManager.Key;
import org.lanravia.battlefield.vehicles.VehicleType;
import org.lanravia.battlefield.vehicles.types.BFVehicle;

@SuppressWarnings("deprecation")
public class PlaneFlightListener implements Listener {

	/**
	 * At or above this Y the hover handler leaves the cart's velocity unchanged.
	 */
	private double heightLimit = 256.0D;
	VehicleManager vm;
	/**
	 * Per-cart counter: planes may pitch once it passes 30, helis may climb once it passes 40.
	 */
	public HashMap<Entity, Double> speedup = new HashMap<Entity, Double>();
	public ProtocolManager protocolManager = null;

	public PlaneFlightListener(VehicleManager vm) {
		// The packet callback reads vm only when a packet arrives, not at registration.
		setupProtocol();
		this.vm = vm;

	}

	@EventHandler
	void vehicleUpdate(VehicleUpdateEvent event) {
		Vehicle veh = event.getVehicle();
		if (!(veh instanceof Minecart)) {
			return;
		}
		Minecart car = (Minecart) veh;
		Location loc = car.getLocation();
		Entity passenger = car.getPassenger();
		if (passenger == null) {
			return;
		}
		if (!veh.hasMetadata("plane.hover")) {
			return;
		}
		if (veh.hasMetadata("plane.left") || veh.hasMetadata("plane.right")) {
			return;
		}
		Block b = loc.getBlock();
		Vector vel = car.getVelocity();
		Block under = b.getRelative(BlockFace.DOWN);
		Block under2 = b.getRelative(BlockFace.DOWN, 2);
		// Counts non-air blocks in the cart's block and the two beneath it; more ground means less
		// lift, e.g. one solid block gives Y velocity 2, three give 0.1, and none makes the cart
		// sink at -0.3.
		int count = 0;
		if (!b.isEmpty()) {
			count += 1;
		}
		if (!under.isEmpty()) {
			count += 1;
		}

		if (!under2.isEmpty()) {
			count += 1;
		}

		switch (count) {
		case 3:
			vel.setY(0.1);
			break;
		case 2:
			vel.setY(1);
			break;
		case 1:
			vel.setY(2);
			break;
		case 0:
			vel.setY(-0.3D);
			// With no ground in reach, drains the counter by 0.3 per update while it is positive,
			// or starts it at zero for a new cart.
			if (speedup.containsKey(veh)) {
				Double x = speedup.get(veh);
				if (x > 0) {
					speedup.put(veh, x - 0.3D);
				}
			} else {
				speedup.put(veh, 0.0D);
			}
			break;
		}
		if (loc.getY() < heightLimit) {
			car.setVelocity(vel);
		}

	}

	@EventHandler
	void planeFlightControl(PlaneUpdateEvent event) {
		Vehicle vehicle = event.getVehicle();
		if (!(vehicle instanceof Minecart)) {
			return;
		}
		Minecart cart = (Minecart) vehicle;
		BFVehicle plane = vm.getVehicle(cart);
		if (plane == null) {
			return;
		}
		cart.setMaxSpeed(5);

		Double i = 0.0D;
		if (speedup.containsKey(cart)) {
			i = speedup.get(cart);
		}
		// Counts this flight event; the value is stored back before velocity is set, so the next
		// event builds on it.
		i += 1D;
		Location loc = vehicle.getLocation();
		Vector travel = event.getTravelVector();
		double y = 0.0D;

		double multiplier = plane.getMaxSpeed();
		
		// Scales the direction built in PMotionManager by the vehicle's max speed.
		travel.multiply(multiplier);

		// Helis ignore look pitch: Y comes only from the key, so W and S fly level.
		if (plane.getVehicleType() == VehicleType.HELI) {
			Key k = event.getPressedKey();
			switch (k) {
			case A:
				if (i > 40) {
					y = 0.3D;
					break;
				}
				// not yet up to speed: falls through and descends like D
			case D:
				y = -0.4D;
				break;
			default:
				break;
			}
			travel.setY(y);

		} else {
			// Planes follow the player's look pitch once the counter passes 30, and fly level
			// before that.
			double vy = event.getPlayer().getEyeLocation().getDirection().getY();
			if (i > 30) {
				travel.setY(vy);
			} else {
				travel.setY(0);
			}

		}
		// Smoke is played one travel length behind the cart.
		Vector behind = travel.clone().multiply(-1);
		Location exhaust = loc.add(behind);
		exhaust.getWorld().playEffect(exhaust, Effect.SMOKE, 1);
		speedup.put(cart, i);
		vehicle.setVelocity(travel);
	}

	private void setupProtocol() {
		protocolManager = ProtocolLibrary.getProtocolManager();
		protocolManager.addPacketListener(new PacketAdapter(BattleField.pl(), new PacketType[] { PacketType.Play.Client.STEER_VEHICLE }) {
			public void onPacketReceiving(PacketEvent event) {

				PacketContainer packet = event.getPacket();
				// Float 0 is sideways input and float 1 is forward input; move takes them in the
				// opposite order.
				float sideways = packet.getFloat().read(0);
				float forwards = packet.getFloat().read(1);
				vm.pmm.move(event.getPlayer(), forwards, sideways);
			}
		});
	}

}
