/*
 * Turns each steering packet from a client into a call on the vehicle manager's cmm with the
 * packet's forward and sideways values. inACar is a separate check: it climbs the player's mount
 * chain and asks the VehicleManager whether the mount found is a jeep or a tank.
 */
package org.lanravia.battlefield.vehicles.carlisteners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.vehicles.VehicleManager;
import org.lanravia.battlefield.vehicles.VehicleType;
import org.lanravia.battlefield.vehicles.types.BFVehicle;

//Hands the steering keys of car drivers on to the CMotionManager.
public class CarDriveListener implements Listener {

	VehicleManager vm;
	/**
	 * Set by setupProtocol as the object is built, and null before that.
	 */
	public ProtocolManager protocolManager = null;

	public CarDriveListener(VehicleManager vm) {
		this.vm = vm;
		setupProtocol();
	}

	/**
	 * True when the player rides, directly or through other mounts, a managed jeep or tank.
	 */
	public boolean inACar(Player p) {
		Entity ent = p.getVehicle();
		if (ent == null) {
			return false;
		}
		// Climbs until it reaches a Minecart or the top mount. A player on a horse on a cart ends
		// at the cart; with no cart on the chain, the topmost mount is the one looked up.
		while (!(ent instanceof Minecart) && ent.getVehicle() != null) {
			ent = ent.getVehicle();
		}
		BFVehicle v = vm.getVehicle(ent);
		if (v == null) {
			return false;
		}
		return v.getVehicleType() == VehicleType.JEEP || v.getVehicleType() == VehicleType.TANK;
	}

	private void setupProtocol() {
		protocolManager = ProtocolLibrary.getProtocolManager();
		protocolManager.addPacketListener(new PacketAdapter(BattleField.pl(), new PacketType[] { PacketType.Play.Client.STEER_VEHICLE }) {
			public void onPacketReceiving(PacketEvent event) {

				PacketContainer packet = event.getPacket();
				// Field 0 is sideways and field 1 is forward, as for planes.
				float sideways = packet.getFloat().read(0);
				float forwards = packet.getFloat().read(1);
				// Forward is passed first here, although the packet holds it second.
				vm.cmm.move(event.getPlayer(), forwards, sideways);
			}
		});
	}

}
