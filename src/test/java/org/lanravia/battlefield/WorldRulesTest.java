package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.PlayerState;

/** The rules of the arena world, in one Conquest round; each test has its own player. */
public class WorldRulesTest {
	static Harness h;

	@BeforeAll
	static void start() throws Exception {
		h = Harness.round(Collections.<String, Object> emptyMap(), "Eve", "Fay", "Gus", "Hal");
	}

	@AfterAll
	static void stop() {
		h.stop();
	}

	/** Fires the event through the server's plug-in manager; true when a handler cancelled it. */
	static boolean cancelled(Event e) {
		h.server.getPluginManager().callEvent(e);
		return ((Cancellable) e).isCancelled();
	}

	@Test
	public void hungerOnlyWhilePlaying() {
		assertFalse(cancelled(new FoodLevelChangeEvent(h.player("Eve"), 19)));
		// sprinting costs one point, then none for 3 seconds; without sprinting one comes back every 15 ticks
		h.run("Eve sprint on", "Eve move 20.5 64 1.5", "Eve move 20.5 64 2.5");
		assertEquals(19, h.player("Eve").getFoodLevel());
		h.run("Eve sprint off", "tick 15");
		assertEquals(20, h.player("Eve").getFoodLevel());
		h.run("Fay hurt 30");
		assertEquals(PlayerState.RESPAWNING, BattlefieldAPI.getPlayerState(h.player("Fay")));
		assertTrue(cancelled(new FoodLevelChangeEvent(h.player("Fay"), 19)));
	}

	@Test
	public void itemDropsRefused() {
		String out = h.run("Hal hold 0", "Hal drop", "entities arena");
		assertEquals("IRON_HOE x1 \"M16A3\"", h.player("Hal").getInventory().getItem(0).toString());
		assertFalse(out.contains("IRON_HOE"), out);
	}

	@Test
	public void mobSpawnsOnlyByPluginsAndTheWorld() {
		Entity horse = h.server.getWorld("arena").spawnEntity(h.player("Hal").getLocation(), EntityType.HORSE);
		for (SpawnReason r : new SpawnReason[] { SpawnReason.CUSTOM, SpawnReason.DEFAULT, SpawnReason.CHUNK_GEN })
			assertFalse(cancelled(new CreatureSpawnEvent(horse, r)), r.name());
		// the stand-in knows only the three reasons that pass; null stands for any other
		assertTrue(cancelled(new CreatureSpawnEvent(horse, null)));
	}

	@Test
	public void fallingIntoTheVoidKills() {
		String out = h.run("Gus move 0.5 1 0.5");
		assertEquals(PlayerState.RESPAWNING, BattlefieldAPI.getPlayerState(h.player("Gus")));
		assertTrue(out.contains("[SUICIDE] "), out);
	}
}
