package org.lanravia.battlefield.vehicles;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.vehicles.carlisteners.CMotionManager;
import org.lanravia.battlefield.vehicles.carlisteners.CarDriveListener;
import org.lanravia.battlefield.vehicles.carlisteners.ControlInput;
import org.lanravia.battlefield.vehicles.listeners.VehicleDamageListener;
import org.lanravia.battlefield.vehicles.listeners.VehicleHoloListener;
import org.lanravia.battlefield.vehicles.planelisteners.PMotionManager;
import org.lanravia.battlefield.vehicles.planelisteners.PlaneFlightListener;
import org.lanravia.battlefield.vehicles.types.BFHeli;
import org.lanravia.battlefield.vehicles.types.BFJeep;
import org.lanravia.battlefield.vehicles.types.BFPlane;
import org.lanravia.battlefield.vehicles.types.BFTank;
import org.lanravia.battlefield.vehicles.types.BFVehicle;

//This is the main operator/manager of our vehicle system.
public class VehicleManager {
	//All existing vehicles get put in here, so we know what locations to use on respawn.
	private HashMap<BFVehicle, Location> vehicles = new HashMap<>();
	public PMotionManager pmm;
	public CMotionManager cmm;
	public VehicleDamageListener vdl;
	public PlaneFlightListener pfl;
	public CarDriveListener cdl;
	/**
	 * Each constructor call overwrites this, so vm() returns the manager built last.
	 */
	static VehicleManager vm;
	public ControlInput ci;
	private Map<String, Integer> respawntimes = new HashMap<>();

	public VehicleManager() {
		vm = this;
		respawntimes.clear();
		// Each key under game.respawn-times is a lowercase type name, and its value is a delay in
		// ticks.
		for (String s : BattleField.pl().getConfig().getConfigurationSection("game.respawn-times").getKeys(false)) {
			respawntimes.put(s, BattleField.pl().getConfig().getInt("game.respawn-times." + s));
		}
		// Creating the listeners and Motion Managers:
		pmm = new PMotionManager(this);
		cmm = new CMotionManager(this);
		vdl = new VehicleDamageListener(this);
		pfl = new PlaneFlightListener(this);
		cdl = new CarDriveListener(this);
		ci = new ControlInput();
		BattleField.pl().getServer().getPluginManager().registerEvents(vdl, BattleField.pl());
		BattleField.pl().getServer().getPluginManager().registerEvents(pfl, BattleField.pl());
		BattleField.pl().getServer().getPluginManager().registerEvents(cdl, BattleField.pl());

		if (BattleField.pl().holoapi)
			BattleField.pl().getServer().getPluginManager().registerEvents(new VehicleHoloListener(this),
					BattleField.pl());

	}

	public static VehicleManager vm() {
		return vm;
	}

	/**
	 * Removes the entities but keeps the map entries, so the stored spawn locations remain.
	 */
	public void despawnEverything() {
		for (BFVehicle bfv : vehicles.keySet()) {
			bfv.getVehicle().remove();
		}
	}

	// Respawns the vehicle at the original location where it was spawned. Also
	// adds respawn delays.
	public void respawnvehicle(Entity e) {
		// Untracked entities return early, so a second death of the same entity schedules no
		// second respawn.
		BFVehicle v = getVehicle(e);

		if (v == null) {
			return;
		}
		// The entry is dropped at once, so getVehicle and hasVehicle no longer match the dead
		// vehicle until spawnVehicle adds a new one.
		Location l = vehicles.get(v);// Original location where the vehicle was
										// spawned before.
		vehicles.remove(v);
		// The lowercased enum name must match a config key; for example, HELI is looked up as
		// "heli".
		String type = v.getVehicleType().toString().toLowerCase();
		// The delay is in server ticks at 20 per second, so a value of 100 waits five seconds.
		Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable() {
			@Override
			public void run() {
				// We respawn the vehicle with that same location:
				spawnVehicle(v.getVehicleType(), l);
			}
		}, respawntimes.get(type));
	}

	//Takes a VehicleType and a location and spawns the correct vehicle to their respective class.
	public void spawnVehicle(VehicleType vt, Location l) {
		if (BattleField.pl().g != null && BattleField.pl().g.gll != null)
			BattleField.pl().g.gll.addLocation(l);
		BFVehicle v;
		switch (vt) {
		case JEEP:
			v = new BFJeep(l);
			break;
		case TANK:
			v = new BFTank(l);
			break;
		case PLANE:
			v = new BFPlane(l);
			break;
		case HELI:
			v = new BFHeli(l);
			break;
		// BOAT, and any other type not listed, spawns as a jeep.
		default:
			v = new BFJeep(l);
			break;
		}
		// Keyed by the new vehicle object, so a respawn stores the same location again.
		vehicles.put(v, l);
	}

	//Returns the BFVehicle class that belongs to this entity.
	public BFVehicle getVehicle(Entity e) {
		// Linear scan that compares entity UUIDs as strings; the cost grows with the number of
		// vehicles.
		for (BFVehicle v : vehicles.keySet()) {
			if (v.getVehicle().getUniqueId().toString().equalsIgnoreCase(e.getUniqueId().toString()))
				return v;
		}
		return null;
	}

	//Checks if this entity is a BF vehicle.
	public boolean hasVehicle(Entity e) {
		// Same match as getVehicle, so this equals getVehicle(e) != null.
		for (BFVehicle v : vehicles.keySet()) {
			if (v.getVehicle().getUniqueId().toString().equalsIgnoreCase(e.getUniqueId().toString()))
				return true;
		}
		return false;
	}

	// The movement keys a driver can press.
	public static enum Key {
		W, A, S, D, NOTHING;
	}

}
