package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.filemanagers.PlayerData;

/** One Conquest round of Eve and her mate against foe and foe2; each test leaves them all PLAYING. */
public class InRoundTest {
	static Harness h;
	static String lobbyChat, frozenChat, mate, foe, foe2;

	@BeforeAll
	static void start() throws Exception {
		// Harness.round, stopped during the freeze to chat there, with a region for each team, ammo
		// on an item with data, and a high max-level so that XP stored by earlier runs never caps
		// the level-up
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("full-mode", true);
		c.put("pre-lobby-time", 3);
		c.put("lobby-time", 5);
		c.put("max-level", 5000);
		c.put("game.items.ammo", "35:4");
		h = new Harness(c, "plugins/Battlefield/maps/arena1.yml", Harness.MAP, "plugins/WorldGuard/worlds/arena/regions.yml",
				Harness.REGIONS + "us: {min: \"42 0 42\", max: \"48 255 48\", flags: {us: allow}}\n"
						+ "ru: {min: \"42 0 -48\", max: \"48 255 -42\", flags: {ru: allow}}\n");
		h.run("create-world arena", "join Eve", "join Fay", "join Gus", "join Hal");
		lobbyChat = h.run("Eve chat hi");
		h.run("tick 160");
		frozenChat = h.run("Eve chat hi", "Eve chat .all hi", "Eve chat 1");
		h.run("tick 240");
		List<String> foes = new ArrayList<String>();
		for (String n : new String[] { "Fay", "Gus", "Hal" })
			if (BattlefieldAPI.getTeam(h.player(n)).equals(BattlefieldAPI.getTeam(h.player("Eve"))))
				mate = n;
			else
				foes.add(n);
		foe = foes.get(0);
		foe2 = foes.get(1);
	}

	@AfterAll
	static void stop() {
		h.stop();
	}

	static PlayerState state(String n) {
		return BattlefieldAPI.getPlayerState(h.player(n));
	}

	static ItemStack slot(String n, int i) {
		return h.player(n).getInventory().getItem(i);
	}

	/** Respawns a dead player by the bone that Conquest hands out. */
	static void respawn(String n) {
		h.player(n).getInventory().setItem(7, new ItemStack(Material.BONE));
		h.run(n + " hold 7", n + " use", n + " hold 0");
		assertEquals(PlayerState.PLAYING, state(n));
	}

	@Test
	public void chat() {
		assertTrue(lobbyChat.contains("[" + foe + "] <Eve> hi"), lobbyChat);
		// the freeze cancels team and .all chat, but not taunts
		assertFalse(frozenChat.contains("hi"), frozenChat);
		assertTrue(frozenChat.contains("[" + mate + "] &aEve: &bGo Go Go!"), frozenChat);
		String out = h.run("Eve chat hello", "Eve chat .all hey", "Eve chat 3", "Eve chat 9");
		assertTrue(out.contains("[" + mate + "] &aEve: &fhello"), out);
		assertTrue(out.contains("[" + mate + "] &3[ALL] &bEve: &fhey"), out);
		assertTrue(out.contains("[" + foe + "] &6[ALL] Eve: &fhey"), out);
		assertTrue(out.contains("[" + mate + "] &aEve: &bI need a medic!"), out);
		assertTrue(out.contains("[" + mate + "] &aEve: &f9"), out);
		assertFalse(out.contains("[" + foe + "] &aEve"), out);
	}

	@Test
	public void ammoAndHealthDropsSupplyTeammates() {
		h.run("Eve move -20.5 64 0.5", mate + " move -20.5 64 1.5", foe + " move -19.5 64 0.5");
		h.player(mate).getInventory().setItem(9, null);
		h.player(foe).getInventory().setItem(9, null);
		// the item is matched by id and data
		h.player("Eve").getInventory().setItem(7, new ItemStack(Material.WOOL));
		assertFalse(h.run("Eve hold 7", "Eve use", "tick 1").contains("DROPPED_ITEM"));
		h.player("Eve").getInventory().setItem(7, new ItemStack(Material.WOOL, 1, (short) 4));
		String out = h.run("Eve use", "tick 1");
		assertTrue(out.contains("spawned DROPPED_ITEM"), out);
		assertEquals("CLAY_BALL x32", slot(mate, 9).toString());
		assertTrue(out.contains("[Eve] Supply Assist 20"), out);
		assertNull(slot(foe, 9));
		// the health drop replaces the ammo drop: +3 every 2 seconds up to 20, teammates only
		out = h.run(mate + " hurt 5", foe + " hurt 5", "Eve hold 2", "Eve use", "tick 1", "entities arena");
		assertEquals(18, h.player(mate).getHealth());
		assertTrue(out.contains("[Eve] Heal Assist 20"), out);
		assertFalse(out.contains("WOOL"), out);
		out = h.run("tick 40", "tick 40");
		assertEquals(20, h.player(mate).getHealth());
		assertEquals(1, out.split("Heal Assist").length - 1, out);
		assertEquals(15, h.player(foe).getHealth());
		h.run(foe + " move 20.5 64 0.5", "Eve hold 0");
	}

	@Test
	public void teammatePicksUpLoadoutStar() {
		h.run(foe + " move 25.5 64 0.5", foe2 + " move 25.5 64 3.5", "Eve move 25.5 64 4.5");
		String out = h.run(foe + " hurt 30", "entities arena");
		assertTrue(out.contains("NETHER_STAR x1 at 25.50 64.30 0.50"), out);
		h.player(foe2).getInventory().setItem(0, null);
		h.player("Eve").getInventory().setItem(0, null);
		// not sneaking, or of the other team: nothing
		h.run(foe2 + " move 25.5 64 1", foe2 + " move 25.5 64 3.5", "Eve sneak on", "Eve move 25.5 64 1", "Eve sneak off",
				"Eve move 25.5 64 4.5");
		assertNull(slot(foe2, 0));
		assertNull(slot("Eve", 0));
		out = h.run(foe2 + " sneak on", foe2 + " move 25.5 64 1", foe2 + " sneak off", "entities arena");
		assertEquals("IRON_HOE x1 \"M16A3\"", slot(foe2, 0).toString());
		// the taker drops his own star in its place; stars go after 30 seconds
		assertTrue(out.contains("NETHER_STAR x1 at 25.50 64 1"), out);
		assertFalse(h.run("tick 600", "entities arena").contains("NETHER_STAR"));
		respawn(foe);
	}

	@Test
	public void killWithAPlainItemNamesItsMaterial() {
		// far from the other tests' spots, where the loadout star drops
		h.run(foe + " move -30.5 64 -30.5");
		h.player("Eve").getInventory().setItem(7, new ItemStack(Material.STICK));
		String out = h.run("Eve hold 7", "Eve attack " + foe + " 30", "Eve hold 0");
		respawn(foe);
		assertTrue(out.contains("[Eve] &aEve&f [STICK] &6" + foe), out);
	}

	@Test
	public void levelUp() {
		Player p = h.player(foe2);
		PlayerData pd = h.plugin().getPlayerData(p);
		int level = pd.getLevel("Assault");
		while (pd.getLevel("Assault") == level)
			BattlefieldAPI.addXP(p, 100);
		String out = h.since();
		assertTrue(out.contains("[" + foe2 + " bar] &bYou reached Assault level " + (level + 1) + "! (100%)"), out);
	}

	@Test
	public void leavingTheCombatRegion() {
		// the region is checked where the player stood, so the second step outside starts the countdown
		String out = h.run(foe2 + " move 49.5 64 0.5", foe2 + " move 51.5 64 0.5", foe2 + " move 52.5 64 0.5", "tick 30",
				foe2 + " move 45.5 64 0.5", "tick 200");
		assertTrue(out.contains("[" + foe2 + "] &8[&6Battlefield&8] &r&cReturn to the battlefield! 10 seconds left."), out);
		assertTrue(out.contains("9 seconds left"), out);
		assertFalse(out.contains("8 seconds left"), out);
		assertEquals(PlayerState.PLAYING, state(foe2));
		// at 0 (the tenth message, "1 seconds left") the player dies
		out = h.run(foe2 + " move 51.5 64 0.5", foe2 + " move 52.5 64 0.5", "tick 179");
		assertFalse(out.contains("1 seconds left"), out);
		assertEquals(PlayerState.PLAYING, state(foe2));
		out = h.run("tick 1");
		assertTrue(out.contains("1 seconds left"), out);
		assertTrue(out.contains("[Eve] &f[SUICIDE] &6" + foe2), out);
		assertEquals(PlayerState.RESPAWNING, state(foe2));
		respawn(foe2);
		// in his next life he is warned again
		out = h.run(foe2 + " move 51.5 64 0.5", foe2 + " move 52.5 64 0.5", "tick 1", foe2 + " move 45.5 64 0.5", "tick 20");
		assertTrue(out.contains("10 seconds left"), out);
	}

	@Test
	public void teamRegionsOnlyForTheirTeam() {
		String us = " move 45.5 64 45.5", ru = " move 45.5 64 -44.5";
		boolean onUS = BattlefieldAPI.getTeam(h.player("Eve")).equals("US");
		String own = onUS ? us : ru, other = onUS ? ru : us;
		String out = h.run("Eve" + own, "Eve" + own, "tick 20");
		assertFalse(out.contains("Return to the battlefield"), out);
		out = h.run("Eve" + other, "Eve" + other, "tick 1", "Eve move -20.5 64 0.5", "tick 20");
		assertTrue(out.contains("[Eve] &8[&6Battlefield&8] &r&cReturn to the battlefield! 10 seconds left."), out);
		assertFalse(out.contains("9 seconds left"), out);
	}

	@Test
	public void explosionBreaksBlocksOutsideProtectedRegion() {
		World w = h.server.getWorld("arena");
		w.createExplosion(new Location(w, 0.5, 64, 0.5), 3);
		String out = h.since() + h.run("block 0 63 0 arena");
		assertTrue(out.contains("spawned FALLING_BLOCK"), out);
		assertTrue(out.contains("AIR at 0 63 0"), out);
		// the ground is one structure of over 1000 blocks; still each blown block is thrown once
		assertEquals(1, out.split("FALLING_BLOCK #\\d+ at 0 63 0\n").length - 1, out);
		// the explosion's falling blocks have landed; the flags' blocks ride their horses
		h.run("tick 100");
		for (Entity e : w.getEntities())
			assertFalse(e.getType() == EntityType.FALLING_BLOCK && !e.isInsideVehicle(), e.toString());
		// on the edge of "safe" (x 30 to 40): kept inside, broken outside
		w.createExplosion(new Location(w, 29.5, 64, 35.5), 3);
		out = h.run("block 31 63 35 arena", "block 28 63 35 arena");
		assertTrue(out.contains("DIRT at 31 63 35"), out);
		assertTrue(out.contains("AIR at 28 63 35"), out);
	}
}
