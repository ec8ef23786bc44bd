/*
 * Checks the lobby vote and countdown, and the teams and squads a round begins with. lobby()
 * creates a server with two identical maps, arena1 and arena2, in world arena; each test builds
 * its own server and stops it in finally. The vote test clicks through the menu, and the
 * player-count test raises minimum-players on the live config. The last two tests use
 * Harness.round with 12 and 11 players and inspect the squads.
 */
package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.lanravia.battlefield.types.BFSquad;

/** The lobby countdown and the teams and squads a round starts with. */
public class LobbyTest {
	/** Full mode, maps arena1 and arena2, the vote closing at 3 s and the round starting at 5 s. */
	static Harness lobby() throws IOException {
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("full-mode", true);
		c.put("pre-lobby-time", 3);
		c.put("lobby-time", 5);
		Harness h = new Harness(c, "plugins/Battlefield/maps/arena1.yml", Harness.MAP, "plugins/Battlefield/maps/arena2.yml",
				Harness.MAP, "plugins/WorldGuard/worlds/arena/regions.yml", Harness.REGIONS);
		h.run("create-world arena");
		return h;
	}

	@Test
	public void countdownStartsTheVotedMap() throws Exception {
		Harness h = lobby();
		try {
			// The menu lists items as slot=item x1 "name", so group 1 is the slot of the arena1
			// item, which is clicked next.
			Matcher m = Pattern.compile("(\\d+)=\\S+ x1 \"&6arena1\"")
					.matcher(h.run("join Jon", "join Joy", "tick 10", "Jon /menu", "Jon click 0"));
			assertTrue(m.find());
			String out = h.run("Jon click " + m.group(1), "tick 50");
			assertTrue(out.contains("[Jon bar] &aYou voted for arena1!"), out);
			assertTrue(out.contains("[Joy bar] &aThe round starts in 3 seconds"), out);
			assertTrue(out.contains("[Joy bar] &aThe next map is arena1!"), out);
			// After 60 ticks the vote has closed, but the round has not started.
			assertFalse(h.plugin().g.isInGame());
			out = h.run("tick 100");
			assertTrue(h.plugin().g.isInGame());
			assertEquals("arena1", h.plugin().g.getGameName());
			assertTrue(out.contains("[Joy teleport] arena "), out);
		} finally {
			h.stop();
		}
	}

	@Test
	public void tooFewPlayersWaitUntilAnotherJoins() throws Exception {
		Harness h = lobby();
		try {
			// Changed after load on the live config, so three players are now needed.
			h.plugin().getConfig().set("minimum-players", 3);
			String out = h.run("join Jon", "join Joy", "tick 100");
			assertTrue(out.contains("[Joy] &8[&6Battlefield&8] &r&7Waiting for players, Joy."), out);
			// the countdown starts again, so a third player's join starts the round at the next lobby-time
			assertFalse(h.run("tick 20", "join Jim", "tick 20").contains("Your squad joined team"));
			assertTrue(h.run("tick 60").contains("[Jim] &8[&6Battlefield&8] &r&aYour squad joined team"));
			h.run("tick 60");
			assertTrue(h.plugin().g.isInGame());
		} finally {
			h.stop();
		}
	}

	@Test
	public void roundStartsWithBalancedSquadsOfFive() throws Exception {
		// Twelve players split 6 and 6, and each team forms squads of 5 and 1.
		Harness h = Harness.round(Collections.<String, Object> emptyMap(), "Jon", "Joy", "Jay", "Jim", "Jen", "Kim", "Jon2",
				"Joy2", "Jay2", "Jim2", "Jen2", "Kim2");
		try {
			Game g = h.plugin().g;
			assertTrue(g.isInGame());
			for (String t : new String[] { "US", "RU" }) {
				List<BFSquad> l = g.getSquads(t);
				assertEquals(6, g.getTeamPlayers(t).size());
				assertEquals(2, l.size());
				assertEquals(5, l.get(0).getPlayers().size());
				for (BFSquad s : l) {
					assertEquals(t, s.getTeam());
					for (Player x : s.getPlayers()) {
						assertEquals(t, g.getTeam(x));
						// Every player stands on the team spawn from the map, x 20.5 for US and
						// -20.5 for RU.
						assertEquals(t.equals("US") ? 20.5 : -20.5, x.getLocation().getX());
					}
				}
				assertEquals(Arrays.asList(Squads.ALPHA, Squads.BETA), Arrays.asList(l.get(0).getSquad(), l.get(1).getSquad()));
			}
		} finally {
			h.stop();
		}
	}

	@Test
	public void balancingMovesAPlayerToTheOtherTeam() throws Exception {
		Harness h = Harness.round(Collections.<String, Object> singletonMap("team-balance", 0), "Jon", "Joy", "Jay", "Jim", "Jen",
				"Kim", "Jon2", "Joy2", "Jay2", "Jim2", "Jen2");
		try {
			// 6 RU against a full US squad of 5: one RU player goes to a new US squad
			Game g = h.plugin().g;
			Player p = g.getTeamPlayers("RU").get(0);
			// US squad ALPHA is already full, so the moved player lands in a new squad, BETA.
			g.balanceTeams();
			assertEquals("US", g.getTeam(p));
			assertEquals(Squads.BETA, g.getSquad(p).getSquad());
		} finally {
			h.stop();
		}
	}
}
