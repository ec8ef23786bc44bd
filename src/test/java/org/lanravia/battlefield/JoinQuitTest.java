/*
 * Runs one round of ten players through Harness.round and checks the plug-in's MySQL rows over a
 * second JDBC connection. The tests read and write the users, friends and per-kit tables directly,
 * then join and quit players so the plug-in loads or saves them. Every test shares the same round,
 * so each one that adds Jen2 or Kim2 quits them again. before holds the server's connection count
 * from before the plug-in started, which the connection test compares against.
 */
package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.filemanagers.PlayerData;
import org.lanravia.battlefield.types.BFSquad;

/** Players joining and quitting a running round of ten (two full squads of five), with their data in MySQL. */
public class JoinQuitTest {
	static Harness h;
	static Connection db;
	static int before;

	@BeforeAll
	static void start() throws Exception {
		// This connection is the test's own and stays open across every test.
		db = DriverManager.getConnection("jdbc:mysql://localhost:3306/battlefield", "battlefield", "battlefield");
		// Counted before the round starts, so the baseline excludes the plug-in's connection.
		before = threads();
		h = Harness.round(Collections.<String, Object> emptyMap(), "Jon", "Joy", "Jay", "Jim", "Jen", "Kim", "Jon2", "Joy2",
				"Jay2", "Jim2");
	}

	@AfterAll
	static void stop() throws Exception {
		h.stop();
		db.close();
	}

	/** Runs SQL with parameters; a query's result is on its first row. */
	static ResultSet sql(String sql, Object... args) throws SQLException {
		// Parameters are bound from index 1. A statement without a result set returns null; a
		// query must have a first row, and the cursor is left on it so callers can read columns at
		// once.
		PreparedStatement st = db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			st.setObject(i + 1, args[i]);
		if (!st.execute())
			return null;
		ResultSet rs = st.getResultSet();
		assertTrue(rs.next(), sql);
		return rs;
	}

	@Test
	public void newPlayerGetsRowsAndQuitSavesDataAndFriends() throws Exception {
		// Deleting the row first makes Jen2's join take the new-player path.
		sql("DELETE FROM users WHERE name='Jen2'");
		h.run("join Jen2", "tick 10");
		ResultSet u = sql("SELECT * FROM users WHERE uuid=?", h.player("Jen2").getUniqueId().toString());
		int id = u.getInt("id");
		assertEquals("Jen2 Assault 0", u.getString("name") + " " + u.getString("loadout") + " " + u.getInt("xp"));
		assertEquals("M16A3", sql("SELECT * FROM Assault WHERE id=?", id).getString("primaryweapon"));
		assertEquals("M249", sql("SELECT * FROM Support WHERE id=?", id).getString("primaryweapon"));
		assertEquals("M40A5", sql("SELECT * FROM Recon WHERE id=?", id).getString("primaryweapon"));
		h.run("quit Jen2", "tick 2");
		int jon = sql("SELECT id FROM users WHERE uuid=?", h.player("Jon").getUniqueId().toString()).getInt(1);
		// Rows are added while Jen2 is offline, so the plug-in reads them on the next join.
		sql("INSERT INTO friends (pid, sid) VALUES (?, ?)", id, jon);
		// and a friend whose user row is gone
		sql("INSERT INTO friends (pid, sid) VALUES (?, ?)", id, -1);
		h.run("join Jen2", "tick 10");
		PlayerData pd = h.plugin().getPlayerData(h.player("Jen2"));
		// Of the two rows, only Jon has a user row, so the id -1 entry is left out of the friends
		// list.
		assertEquals(Arrays.asList(h.player("Jon").getUniqueId()), pd.getFriends());
		pd.setCurrentLoadout("Support");
		pd.addXP(100);
		h.run("quit Jen2", "tick 2");
		u = sql("SELECT * FROM users WHERE id=?", id);
		// The users row stores 50 xp, while the Support table below gets the full 100.
		assertEquals("Support 50", u.getString("loadout") + " " + u.getInt("xp"));
		assertEquals(100, sql("SELECT xp FROM Support WHERE id=?", id).getInt(1));
		// A single matching row shows that saving on quit does not insert the friendship again.
		assertEquals(1, sql("SELECT COUNT(*) FROM friends WHERE pid=? AND sid=?", id, jon).getInt(1));
	}

	@Test
	public void friendByTypedNameIsFoundAsWrittenAndAnUnknownNameIsRefused() throws Exception {
		// The apostrophe in the name checks that the lookup finds the row by the name exactly as
		// written.
		UUID u = UUID.fromString("00000000-0000-0000-0000-00000000a1a1");
		sql("DELETE FROM users WHERE uuid=?", u.toString());
		sql("INSERT INTO users (uuid, name, loadout, xp) VALUES (?, ?, 'Assault', 0)", u.toString(), "O'Hara");
		PlayerData pd = h.plugin().getPlayerData(h.player("Joy"));
		// Clears a friendship that an earlier run may have saved and left behind.
		pd.removeFriend(u); // saved by a run that failed
		assertTrue(pd.addFriend("O'Hara"));
		assertFalse(pd.addFriend("Nobody"));
		assertEquals(Arrays.asList(u), pd.getFriends());
		pd.removeFriend(u);
	}

	@Test
	public void midRoundJoinerIntoFullTeamsGetsANewSquadAndSpawns() {
		Game g = h.plugin().g;
		// Ten players fill one squad of five on each team, so US squad ALPHA is already full.
		assertEquals(5, g.getSquads("US").get(0).getPlayers().size());
		String out = h.run("join Kim2", "tick 10");
		Player k = h.player("Kim2");
		try {
			assertEquals("US", g.getTeam(k));
			BFSquad s = g.getSquad(k);
			assertEquals(Arrays.asList(k), s.getPlayers());
			assertEquals("US", s.getTeam());
			assertEquals(PlayerState.PLAYING, g.getPlayerState(k));
			// The US spawn from the map is 20.5 64 0.5.
			assertTrue(out.contains("[Kim2 teleport] arena 20.50 64 0.50"), out);
			assertEquals(Squads.BETA, s.getSquad());
		} finally {
			// Quitting restores the ten-player round that the other tests expect.
			h.run("quit Kim2", "tick 2");
		}
	}

	@Test
	public void joinsAndQuitsDoNotPileUpConnections() throws Exception {
		for (int i = 0; i < 3; i++)
			h.run("join Kim2", "tick 10", "quit Kim2", "tick 10");
		h.run("tick 2");
		// The pause gives the database time to drop connections that were just closed.
		Thread.sleep(300);
		// the plug-in's one connection, and a margin for other servers on this MariaDB
		int after = threads();
		assertTrue(after <= before + 5, before + " connections before the round, " + after + " after");
		// each query reconnects on the next tick
		int id = connection();
		h.run("tick 1");
		assertNotEquals(id, connection());
	}

	static int threads() throws SQLException {
		// SHOW STATUS returns a name and a value, and the count is in column 2.
		return sql("SHOW STATUS LIKE 'Threads_connected'").getInt(2);
	}

	static int connection() throws SQLException {
		// Runs on the plug-in's own SQL handle, so the id returned is the plug-in's session.
		ResultSet rs = h.plugin().getSQL().executeQuery("SELECT CONNECTION_ID()");
		assertTrue(rs.next());
		return rs.getInt(1);
	}
}
