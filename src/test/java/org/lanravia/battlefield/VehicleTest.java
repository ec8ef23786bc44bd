package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Minecart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lanravia.battlefield.vehicles.VehicleType;

/** One round; each test takes the round's vehicles where it leaves them in place, or spawns its own. */
public class VehicleTest {
	static Harness h;
	static CraftPlayer ivy;

	@BeforeAll
	static void round() throws Exception {
		h = Harness.round(Collections.<String, Object> singletonMap("game.respawn-times.jeep", 40), "Ivy", "Kay");
		h.run("op Ivy");
		ivy = h.player("Ivy");
	}

	@AfterAll
	static void stop() {
		h.stop();
	}

	/** The first (the round's) or the last spawned vehicle of that name (Jeep, Plane, Heli, Tank). */
	static Entity vehicle(String name, boolean last) {
		Entity v = null;
		for (Entity e : ivy.getWorld().getEntities())
			if (e instanceof Minecart && h.plugin().vm.hasVehicle(e) && h.plugin().vm.getVehicle(e).getName().equals(name)
					&& (v == null || last))
				v = e;
		return v;
	}

	/** Ivy goes to x z and spawns a vehicle there by /setup spawn (heli, plane, car). */
	static Entity spawn(String type, int x, int z) {
		h.run("Ivy move " + x + " 64 " + z, "Ivy /setup spawn " + type);
		return vehicle(type.equals("car") ? "Jeep" : type.substring(0, 1).toUpperCase() + type.substring(1), true);
	}

	static String ride(Entity v) {
		return h.run("Ivy ride " + v.getEntityId(), "tick 1");
	}

	static String slot(int i) {
		return String.valueOf(ivy.getInventory().getItem(i));
	}

	static double health(Entity v) {
		return h.plugin().vm.getVehicle(v).getHealth();
	}

	@Test
	public void enteringSwapsTheHotbarForTheWeaponsAndExitingRestoresIt() {
		String[] before = { slot(0), slot(1), slot(2) };
		ride(vehicle("Plane", false));
		assertTrue(slot(0).contains("Primary Weapon") && slot(1).contains("Secondary Weapon"), slot(1));
		assertEquals("null", slot(2));
		assertEquals(30, ivy.getLevel());
		assertEquals(1, ivy.getExp(), 0);
		h.run("Ivy dismount");
		assertEquals(before[0] + before[1] + before[2], slot(0) + slot(1) + slot(2));
		assertEquals(0, ivy.getLevel());
		// a jeep has no weapons and keeps the hotbar; a tank has a primary one only
		ride(vehicle("Jeep", false));
		assertEquals(before[0] + 20, slot(0) + ivy.getLevel());
		h.run("Ivy dismount");
		h.plugin().vm.spawnVehicle(VehicleType.TANK, new Location(ivy.getWorld(), -30, 64, 20));
		ride(vehicle("Tank", true));
		assertTrue(slot(0).contains("Primary Weapon"));
		assertEquals("null", slot(1));
		// nobody can hurt a tank's passenger
		double health = ivy.getHealth();
		h.run("Kay move " + ivy.getLocation().getX() + " 64 " + ivy.getLocation().getZ(), "Kay attack Ivy 5");
		assertEquals(health, ivy.getHealth(), 0);
		h.run("Ivy dismount");
	}

	@Test
	public void weaponsFireBombsShellsAndShots() {
		ride(vehicle("Plane", false));
		// the primary fires a snowball at 7 along the flattened view
		assertTrue(h.run("Ivy hold 0", "Ivy look -90 0", "Ivy use").contains("spawned SNOWBALL"));
		List<Entity> l = ivy.getWorld().getEntities();
		assertEquals(7, l.get(l.size() - 1).getVelocity().length(), 0.01);
		// the bomb falls and explodes; a second one waits for the reload
		String out = h.run("tick 5", "Ivy hold 1", "Ivy use", "Ivy use", "tick 10");
		assertEquals(1, out.split("explosion at").length - 1, out);
		assertTrue(out.contains("(power 3, "));
		assertTrue(h.run("tick 40", "Ivy use", "tick 20").contains("explosion at"));
		h.run("Ivy dismount");
		// the heli's secondary shot is an arrow that explodes like a tank shell
		ride(vehicle("Heli", false));
		out = h.run("Ivy hold 1", "Ivy look -90 30", "Ivy use", "tick 20");
		assertTrue(out.contains("spawned ARROW") && out.contains("(power 3, "), out);
		h.run("Ivy dismount");
		h.plugin().vm.spawnVehicle(VehicleType.TANK, new Location(ivy.getWorld(), -30, 64, -20));
		ride(vehicle("Tank", true));
		out = h.run("Ivy hold 0", "Ivy look 0 30", "Ivy use", "tick 20");
		assertTrue(out.contains("spawned ARROW") && out.contains("(power 3, "), out);
		h.run("Ivy dismount");
	}

	@Test
	public void vehiclesTakeDamageDieAndRespawn() {
		Entity jeep = spawn("car", -30, 0);
		// a player's hit does 6; the passenger's level shows what is left, and his own hits do nothing
		h.run("Kay ride " + jeep.getEntityId(), "Ivy attack " + jeep.getEntityId(), "Ivy attack " + jeep.getEntityId(),
				"Ivy attack " + jeep.getEntityId(), "Kay attack " + jeep.getEntityId());
		assertEquals(2, health(jeep));
		assertEquals(2, h.player("Kay").getLevel());
		h.plugin().vm.spawnVehicle(VehicleType.TANK, new Location(ivy.getWorld(), 0, 64, -40));
		h.run("Ivy attack " + vehicle("Tank", true).getEntityId());
		assertEquals(50, health(vehicle("Tank", true)));
		// the hit past its health destroys it, kills the passenger and brings it back after the respawn time
		String out = h.run("Ivy attack " + jeep.getEntityId(), "tick 39");
		assertTrue(jeep.isDead());
		assertTrue(out.contains("[Ivy] &aIvy&f [") && out.contains("&6Kay") && out.contains("explosion at -30"), out);
		assertFalse(out.contains("spawned MINECART"));
		assertTrue(h.run("tick 1").contains("spawned MINECART #" + vehicle("Jeep", true).getEntityId() + " at -30 65 0"));
		assertEquals(20, health(vehicle("Jeep", true)));
	}

	@Test
	public void steeringDrivesTheCar() {
		Entity jeep = spawn("car", 0, 30);
		ride(jeep);
		double z = jeep.getLocation().getZ();
		// forward along the view at 26/27 a tick, half that while braking, back when reversing
		h.run("Ivy look 0 0", "Ivy steer 1 0", "tick 1");
		assertEquals(z + 26 / 27.0, jeep.getLocation().getZ(), 0.001);
		h.run("Ivy steer 1 -1", "tick 1");
		assertEquals(z + 39 / 27.0, jeep.getLocation().getZ(), 0.001);
		h.run("Ivy steer -1 0", "tick 1");
		assertEquals(z + 13 / 27.0, jeep.getLocation().getZ(), 0.001);
		h.run("Ivy dismount");
	}

	@Test
	public void steeringFliesPlaneAndHeli() {
		Entity plane = spawn("plane", 40, -20);
		ride(plane);
		h.run("Ivy look 0 -30");
		double y = plane.getLocation().getY(), z = plane.getLocation().getZ();
		// the plane flies level for 30 updates, then climbs as the pilot looks
		for (int i = 0; i < 30; i++)
			h.run("Ivy steer 1 0");
		h.run("tick 1");
		assertEquals(y, plane.getLocation().getY(), 0.001);
		h.run("Ivy steer 1 0", "tick 1");
		assertEquals(y + 0.5, plane.getLocation().getY(), 0.001);
		assertEquals(z + 2 * 30 / 27.0 * Math.cos(Math.PI / 6), plane.getLocation().getZ(), 0.001);
		h.run("Ivy dismount");
		// the heli sinks on A until it made 40 updates, then climbs on it
		Entity heli = spawn("heli", -40, -40);
		ride(heli);
		y = heli.getLocation().getY();
		h.run("Ivy steer 0 1", "tick 1");
		assertEquals(y - 0.4, heli.getLocation().getY(), 0.001);
		for (int i = 0; i < 40; i++)
			h.run("Ivy steer 1 0");
		h.run("Ivy steer 0 1", "tick 1");
		assertEquals(y - 0.1, heli.getLocation().getY(), 0.001);
		h.run("Ivy dismount");
	}
}
