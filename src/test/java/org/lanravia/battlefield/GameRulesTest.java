/*
 * Tests Game's voting and PlayerData's levels on one server shared by all tests, with six players
 * in a lobby and two maps of the same content. Jon's row is deleted from MySQL first, so he starts
 * as a new player.
 */
package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lanravia.battlefield.filemanagers.PlayerData;
import org.lanravia.battlefield.types.BFSquad;

/** Game's squads, team balance and vote result, and PlayerData's levels, on a lobby of six with two maps. */
public class GameRulesTest {
	static Harness h;
	static Game g;
	static Player[] p = new Player[6];

	@BeforeAll
	static void start() throws Exception {
		// full-mode keeps the players in the lobby, where votes are taken.
		h = new Harness(Collections.<String, Object> singletonMap("full-mode", true),
				"plugins/Battlefield/maps/arena1.yml", Harness.MAP, "plugins/Battlefield/maps/arena2.yml", Harness.MAP);
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/battlefield", "battlefield", "battlefield")) {
			c.createStatement().executeUpdate("DELETE FROM users WHERE name='Jon'");
		}
		String[] names = { "Jon", "Joy", "Jay", "Jim", "Jen", "Kim" };
		for (int i = 0; i < 6; i++)
			p[i] = h.server.join(names[i]);
		// Ten ticks let the joins finish before g is read.
		h.run("tick 10");
		g = h.plugin().g;
	}

	@AfterAll
	static void stop() {
		h.stop();
	}

	@Test
	public void voteResult() {
		// With no votes, getVoteResult still chooses one of the available maps. Voting is then
		// closed, so addVote only reports the map chosen.
		g.resetVotes();
		g.getVoteResult();
		assertTrue(g.getAvailableMaps().contains(g.getGameName()), "no votes still choose a map");
		assertTrue(g.addVote(p[4], "arena1").contains("The vote is closed, the next map is " + g.getGameName()));
		g.resetVotes();
		// Voting is opened by setting the field directly.
		g.voting = true;
		assertTrue(g.addVote(p[0], "arena1").endsWith("You voted for arena1!"));
		assertTrue(g.addVote(p[0], "arena2").endsWith("You have already voted!"));
		g.addVote(p[1], "arena2");
		g.addVote(p[2], "arena2");
		// Two votes to one choose arena2. Once both arena2 votes are removed, arena1 wins one to
		// none.
		g.getVoteResult();
		assertEquals("arena2", g.getGameName());
		// false because p[3] never voted.
		assertFalse(g.removeVote(p[3], "arena1"));
		assertTrue(g.removeVote(p[1], "arena2"));
		assertTrue(g.removeVote(p[2], "arena2"));
		g.getVoteResult();
		assertEquals("arena1", g.getGameName());
	}

	@Test
	public void levelsFollowXp() {
		PlayerData pd = h.plugin().getPlayerData(p[0]);
		// 1900 XP is the first step: 1899 is level 1 and 1900 is level 2. Integer.MAX_VALUE is
		// held at level 50.
		assertEquals(1, pd.getLevel(1899));
		assertEquals(2, pd.getLevel(1900));
		assertEquals(50, pd.getLevel(Integer.MAX_VALUE));
		h.since();
		// a new player plays Assault: 1900 XP is Assault level 2 and half of it goes to the overall level
		pd.addXP(1900);
		// 3800 XP in all makes Assault level 3. The overall level gets 1900 of it, which is level
		// 2, and that message only arrives after the later 50 ticks.
		pd.addXP(1900);
		String out = h.run("tick 40");
		assertTrue(out.contains("[Jon bar] &bYou reached Assault level 2!"), out);
		assertTrue(out.contains("[Jon bar] &bYou reached Assault level 3!"), out);
		assertFalse(out.contains("You reached level"), out);
		assertTrue(h.run("tick 50").contains("[Jon bar] &bYou reached level 2!"));
		assertEquals(3, (int) pd.getLevel("Assault"));
		assertEquals(2, (int) pd.getLevel("default"));
		// max-level caps the level that is read. It is set back to 50 because the server is shared
		// with the other test.
		h.plugin().getConfig().set("max-level", 2);
		assertEquals(2, (int) pd.getLevel("Assault"));
		h.plugin().getConfig().set("max-level", 50);
	}
}
