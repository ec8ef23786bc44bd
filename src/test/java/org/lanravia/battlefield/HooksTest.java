/*
 * Plays one shared round with every hook turned on and checks what each hook does. round() runs
 * once: on-screen events are on, realistic flags are off, a weapons file defines a Rifle with
 * damage 5, and items.yml is rewritten so that item '292' becomes w:Rifle. Worlds s1 and s2 are
 * created before arena and s3 after it. All tests read the output captured at round start and send
 * more console lines to the same static Harness, so state carries from test to test. The chunk
 * test has the highest @Order, so it runs after the others, which carry no @Order, because it
 * makes every player quit.
 */
package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R4.CraftWorld;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lanravia.battlefield.API.BattlefieldAPI;

/**
 * One round with all hooks: on-screen events, block flags, a CrackShot rifle as the M16A3, and
 * worlds s1, s2 before and s3 after the arena for Multiverse.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class HooksTest {
	/**
	 * others() looks only at these four names, so players who join later in a test are never
	 * counted as mates or foes.
	 */
	static final String[] NAMES = { "Ivy", "Kay", "Lou", "Max" };
	static Harness h;
	static String start;
	static CraftPlayer ivy;

	@BeforeAll
	static void round() throws Exception {
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("full-mode", true);
		c.put("pre-lobby-time", 3);
		c.put("lobby-time", 5);
		c.put("performance.onscreen_events", true);
		c.put("performance.realistic_flags", false);
		// The \A delimiter makes the Scanner return the whole resource as a single token.
		String items = new Scanner(HooksTest.class.getResourceAsStream("/items.yml"), "UTF-8").useDelimiter("\\A").next();
		// Paths and texts alternate. Turning '292' into w:Rifle in the shipped items.yml makes the
		// loadout gun the Rifle from weapons.yml.
		h = new Harness(c, "plugins/Battlefield/maps/arena1.yml", Harness.MAP, "plugins/WorldGuard/worlds/arena/regions.yml",
				Harness.REGIONS, "plugins/CrackShot/weapons.yml", "Rifle: {item: 292, damage: 5}", "plugins/Battlefield/items.yml",
				items.replace("'292'", "w:Rifle"));
		// The creation order matters to the Multiverse test: two worlds before the arena and one
		// after it.
		h.run("create-world s1", "create-world s2", "create-world arena", "create-world s3");
		for (String n : NAMES)
			h.run("join " + n);
		// Everything printed up to the end of the freeze is kept here, so the tag and hologram
		// tests can check round-start output after later tests have run.
		start = h.run("tick 400");
		ivy = h.player("Ivy");
	}

	@AfterAll
	static void stop() {
		h.stop();
	}

	/** The other players of Ivy's team (mates true) or of the other team, by name. */
	static List<CraftPlayer> others(boolean mates) {
		List<CraftPlayer> l = new ArrayList<CraftPlayer>();
		for (String n : NAMES)
			if (!n.equals("Ivy") && BattlefieldAPI.getTeam(h.player(n)).equals(BattlefieldAPI.getTeam(ivy)) == mates)
				l.add(h.player(n));
		return l;
	}

	@Test
	public void roundStartTagsEachPlayerByTeam() {
		for (CraftPlayer o : others(true))
			assertTrue(start.contains("[Ivy tag] " + o.getName() + " as &a" + o.getName()), start);
		for (CraftPlayer o : others(false))
			assertTrue(start.contains("[Ivy tag] " + o.getName() + " as &6" + o.getName()), start);
	}

	@Test
	public void vehicleHologramsShowUntilRidden() {
		for (String v : new String[] { "Jeep", "Plane", "Heli" })
			assertTrue(start.contains("[Ivy hologram] &a" + v), start);
		// heli stays null if no vehicle entity in arena is named Heli, and the ride line below
		// would then throw.
		Entity heli = null;
		for (Entity e : h.server.getWorld("arena").getEntities())
			if (h.plugin().vm.hasVehicle(e) && h.plugin().vm.getVehicle(e).getName().equals("Heli"))
				heli = e;
		// riding drops the hologram; once empty again the vehicle gets a new one, shown anew
		assertFalse(h.run("Ivy ride " + heli.getEntityId(), "tick 2").contains("&aHeli"));
		assertTrue(h.run("Ivy dismount", "tick 2").contains("[Ivy hologram] &aHeli"));
		// an empty vehicle destroyed takes its hologram along: a later joiner sees none until it respawns
		for (Entity e : h.server.getWorld("arena").getEntities())
			if (h.plugin().vm.hasVehicle(e) && h.plugin().vm.getVehicle(e).getName().equals("Jeep"))
				h.run("Ivy attack " + e.getEntityId(), "Ivy attack " + e.getEntityId(), "Ivy attack " + e.getEntityId(),
						"Ivy attack " + e.getEntityId());
		// Ned joins after the jeep is destroyed, so his hologram lines show only the vehicles that
		// still stand.
		String out = h.run("join Ned", "tick 10", "quit Ned");
		assertTrue(out.contains("[Ned hologram] &aHeli") && !out.contains("&aJeep"), out);
	}

	@Test
	public void killEventFloatsBeforeTheKillerUntilItExpires() {
		// Index 1 picks a different foe from the one the CrackShot test uses.
		CraftPlayer foe = others(false).get(1);
		// Slot 3 is held, and 30 damage kills the foe, which records a kill event for Ivy.
		h.run("Ivy hold 3", "Ivy attack " + foe.getName() + " 30");
		// The event hologram is only drawn when Ivy looks, which places it in front of her.
		assertTrue(h.run("Ivy look 10 0").contains("[Ivy hologram] Kill 100"));
		// After 70 ticks the event has expired and has been removed from her player data.
		h.run("tick 70");
		assertFalse(h.plugin().getPlayerData(ivy).hasEvents());
	}

	@Test
	public void multiverseUnloadsWorldsButTheFirstThreeAndTheArena() {
		assertNotNull(h.server.getWorld("s2"));
		assertNotNull(h.server.getWorld("arena"));
		assertNull(h.server.getWorld("s3"));
	}

	@Test
	public void crackShotHitRefusedOnTeammateCountedOnEnemy() {
		CraftPlayer mate = others(true).get(0), foe = others(false).get(0);
		// With yaw 0, Ivy at z 30 fires toward +z, and the teammate at z 33 stands in the shot's
		// path.
		h.run("Ivy move 0 64 30", "Ivy hold 0", "Ivy look 0 0", mate.getName() + " move 0 64 33", "Ivy use", "tick 5");
		assertEquals(20, mate.getHealth());
		// The teammate steps back to z 24, out of the path, and the foe takes his place at z 33;
		// 20 health minus the Rifle's 5 leaves 15.
		h.run(mate.getName() + " move 0 64 24", foe.getName() + " move 0 64 33", "Ivy use", "tick 5");
		assertEquals(15, foe.getHealth());
		// The damage tracker records the 5 points under the foe and then the shooter.
		assertEquals(5.0, h.plugin().dm.damagers.get(foe).get(ivy));
	}

	@Test
	public void shotTntBlockExplodes() {
		Block tnt = ivy.getWorld().getBlockAt(4, 65, -30);
		tnt.setType(Material.TNT);
		// Yaw -90 faces +x, so a shot from x 0 hits the TNT placed at x 4 on the same z.
		h.run("Ivy move 0 64 -30", "Ivy hold 0", "Ivy look -90 0", "Ivy use");
		assertTrue(h.run("tick 5").contains("(power 2, "));
		assertEquals(Material.AIR, tnt.getType());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	public void flagChunkStaysLoadedWhenEveryoneLeaves() {
		// Chunk coordinates are block coordinates shifted right by 4: flag A at 10.5, 10.5 is in
		// chunk (0, 0), and -40, 40 lies in chunk (-3, 2).
		CraftWorld arena = (CraftWorld) h.server.getWorld("arena");
		h.run("Ivy move -40 64 40");
		Chunk flag = arena.getChunkAt(0, 0), far = arena.getChunkAt(-3, 2);
		// Ivy's move loads the far chunk, so its unloading later shows that quitting frees the
		// chunks no flag needs.
		assertTrue(far.isLoaded());
		for (String n : NAMES)
			h.run("quit " + n);
		h.run("tick 40");
		assertTrue(flag.isLoaded());
		assertFalse(far.isLoaded());
	}
}
