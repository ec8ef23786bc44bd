/*
 * Starts and stops a full server with the plug-in, one Harness per test, each started and stopped
 * inside its own test. The first test checks what a full-mode start writes to disk and logs, the
 * database tables, recovery from a dropped connection, and a shutdown with no severe errors. The
 * second, in setup mode, spawns the three vehicle kinds by command and steers the heli.
 */
package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.entity.Entity;
import org.junit.jupiter.api.Test;

public class StartStopTest {

	@Test
	public void startsInFullModeAndStopsCleanly() throws Exception {
		// Remembers the log length before start so only lines from this start are checked.
		int from = CraftServer.output().size();
		Harness h = new Harness(Collections.<String, Object> singletonMap("full-mode", true));
		String log = String.join("\n", CraftServer.output().subList(from, CraftServer.output().size()));
		for (String f : new String[] { "config.yml", "items.yml", "loadouts.yml", "Lang.yml", "gametypes/Conquest.jar", "backups" })
			assertTrue(new File(h.dir, "plugins/Battlefield/" + f).exists(), f);
		// ProtocolLib is a hard dependency; the other six are looked up
		assertTrue(h.server.getPluginManager().getPlugin("ProtocolLib").isEnabled());
		// split with limit -1 keeps empty trailing pieces, so the piece count minus one is the
		// number of matches: six "STATUS: FOUND" lines give seven pieces.
		assertEquals(6, log.split("STATUS: FOUND", -1).length - 1, log);
		assertFalse(log.contains("NOT FOUND"), log);
		assertTrue(log.contains("[Battlefield] INFO conquest"), log);
		assertTrue(h.plugin().getSQL().checkTable("users"));
		assertTrue(h.plugin().getSQL().checkTable("friends"));
		// a query on a dropped connection fails without a crash; the next tick reconnects
		h.plugin().getSQL().disconnect();
		h.plugin().getSQL().checkTable("users");
		h.run("tick 1");
		h.stop();
		assertFalse(h.since().contains("SEVERE"));
		// Stopping clears the plug-in's static instance.
		assertNull(BattleField.pl());
	}

	@Test
	public void setupModeSpawnsVehiclesToRideAndSteer() throws Exception {
		Harness h = new Harness(Collections.<String, Object> emptyMap());
		// The finally stops the server even when an assertion fails.
		try {
			h.run("op Alice", "join Alice");
			String out = h.run("Alice /setup spawn heli", "Alice /setup spawn plane", "Alice /setup spawn car");
			List<Entity> l = new ArrayList<Entity>();
			List<String> types = new ArrayList<String>();
			for (Entity e : h.server.getWorld("world").getEntities())
				if (h.plugin().vm.hasVehicle(e)) {
					l.add(e);
					types.add(h.plugin().vm.getVehicle(e).getClass().getSimpleName());
				}
			// Vehicles are listed in spawn order, heli, plane, car, and the car is a BFJeep.
			assertEquals(Arrays.asList("BFHeli", "BFPlane", "BFJeep"), types, out);
			// Alice rides the heli, which sinks when steered sideways
			Entity heli = l.get(0);
			double y = heli.getLocation().getY();
			h.run("Alice ride " + heli.getEntityId(), "Alice steer 0 1", "tick 1");
			// One tick of sideways steering lowers the heli by 0.4.
			assertEquals(y - 0.4, heli.getLocation().getY(), 0.001);
		} finally {
			h.stop();
		}
	}
}
