/*
 * Plays whole Conquest rounds through a Harness, one new server per test, which the AfterEach
 * method stops. start writes the config and files, joins four players and ticks the round forward.
 * Each test then drives players with text commands and checks the printed output, the world, the
 * game's state and the XP stored in MySQL.
 */
package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.conquest.Conquest;

/** A Conquest round on the arena map with Ann, Ben, Cal and Dan: two on each team. */
public class ConquestRoundTest {
	/**
	 * Built anew by each call to start.
	 */
	Harness h;
	/**
	 * The plugin assigns the teams, so which of Ann to Dan becomes u1 is only known after start
	 * has run.
	 */
	String u1, u2, r1, r2;

	/** Runs the round for the given ticks (170: started and frozen; 400: past GO) and returns what it printed. */
	String start(int ticks, boolean realFlags, String map, String... more) throws Exception {
		// The lobby times are kept short so the round starts within the ticks that start is given.
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("full-mode", true);
		c.put("pre-lobby-time", 3);
		c.put("lobby-time", 5);
		// True builds falling-block flags, which print "spawned FALLING_BLOCK". False builds fence
		// and wool flags in the world.
		c.put("performance.realistic_flags", realFlags);
		// Entries are path and content pairs, so extra files come in through more in the same
		// order, as the last-ticket test does with blocks.txt.
		List<String> f = new ArrayList<String>(Arrays.asList("plugins/Battlefield/maps/arena1.yml", map,
				"plugins/WorldGuard/worlds/arena/regions.yml", Harness.REGIONS));
		f.addAll(Arrays.asList(more));
		h = new Harness(c, f.toArray(new String[0]));
		String out = h.run("create-world arena", "join Ann", "join Ben", "join Cal", "join Dan", "tick " + ticks);
		u1 = name("US", 0);
		u2 = name("US", 1);
		r1 = name("RU", 0);
		r2 = name("RU", 1);
		return out;
	}

	String name(String team, int i) {
		return h.plugin().g.getTeamPlayers(team).get(i).getName();
	}

	PlayerState state(String n) {
		return h.plugin().g.getPlayerState(h.player(n));
	}

	/** The overall XP stored in MySQL, after saving the player's data first if asked. */
	int xp(String n, boolean save) throws Exception {
		// Saving first pushes XP still held in memory to the table. The last-ticket test skips
		// this because the round end has already stored it.
		if (save)
			BattlefieldAPI.getPlayerData(h.player(n)).save(false);
		// Needs a local MySQL database called battlefield with a users row for the player; rs.next
		// is not checked.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/battlefield", "battlefield", "battlefield");
				PreparedStatement s = c.prepareStatement("SELECT xp FROM users WHERE uuid=?")) {
			s.setString(1, h.player(n).getUniqueId().toString());
			ResultSet rs = s.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}

	@AfterEach
	public void stop() {
		// h stays null if start failed before building the Harness.
		if (h != null)
			h.stop();
	}

	@Test
	public void roundStartBuildsFlagsVehiclesAndTicketsAndFreezesUntilGo() throws Exception {
		String out = start(170, false, Harness.MAP);
		// Checks the fence poles and wool of the two block flags, near 10 10 and -11 -11.
		String blocks = h.run("block 10 73 10 arena", "block 10 74 10 arena", "block 11 65 10 arena", "block -11 73 -11 arena", "block -10 64 -11 arena");
		for (String b : new String[] { "FENCE at 10 73 10", "AIR at 10 74 10", "WOOL at 11 65 10", "FENCE at -11 73 -11", "WOOL at -10 64 -11" })
			assertTrue(blocks.contains(b + " arena"), blocks);
		String ents = h.run("entities arena");
		for (String z : new String[] { "5", "10", "15" })
			assertTrue(Pattern.compile("MINECART #\\d+ at 20.50 65 " + z + ".50").matcher(ents).find(), ents);
		for (String v : new String[] { "Jeep", "Plane", "Heli" })
			assertTrue(out.contains("[" + u1 + " hologram] &a" + v), v);
		// Each viewer sees their own team in &b and the enemy in &6, so the US and RU lines swap
		// colours between u1 and r1.
		assertTrue(h.run("show " + u1).contains("{&6RU Tickets:=10, &bUS Tickets:=10, &6  =0, &fA=-2, &fB=-1}"));
		assertTrue(h.run("show " + r1).contains("{&bRU Tickets:=10, &6US Tickets:=10, &6  =0, &fA=-2, &fB=-1}"));
		assertTrue(out.contains("[" + u1 + " teleport] arena 20.50 64 0.50"), out);
		// Before GO the player is held at the spawn, so x stays 20.5; 60 more ticks pass the
		// freeze and the same move goes through.
		h.run(u1 + " move 25 64 0.5");
		assertEquals(20.5, h.player(u1).getLocation().getX());
		h.run("tick 60", u1 + " move 25 64 0.5");
		assertEquals(25, h.player(u1).getLocation().getX());
	}

	@Test
	public void standingAtAFlagCapturesItWithMessagesAndXp() throws Exception {
		// the flags stand from the round's start
		assertTrue(start(400, true, Harness.MAP).contains("spawned FALLING_BLOCK"));
		int xp = xp(u1, true);
		// u1 and u2 stand on either side of flag A at 10.5 10.5.
		String out = h.run(u1 + " move 10.5 64 12.5", u2 + " move 10.5 64 8.5", "tick 20");
		assertTrue(out.contains("[" + u1 + " bar] &6You are now capturing A!"), out);
		assertTrue(out.contains("spawned FALLING_BLOCK"), out);
		out = h.run("tick 200");
		Conquest c = (Conquest) h.plugin().g.getGameType();
		// After 220 ticks at the flag, the stance is full and A is American.
		assertEquals(100, (int) c.getFlag(0).getStance());
		assertEquals("US", c.getFlag(0).getTeam());
		assertTrue(out.contains("[" + u1 + " bar] &aYour team has captured A!"), out);
		assertTrue(out.contains("[" + r1 + " bar] &cThe Americans have captured A!"), out);
		assertTrue(out.contains("[" + u1 + "] Flag Capture 200"), out);
		assertTrue(h.run("show " + u1).contains("&bA=-2"));
		assertTrue(h.run("show " + r1).contains("&6A=-2"));
		// 200 XP for the class, half of it overall
		assertEquals(xp + 100, xp(u1, true));
	}

	@Test
	public void deathLaysThePlayerDownForOthersAndCostsATicket() throws Exception {
		start(400, true, Harness.MAP);
		int xp = xp(r1, true);
		// The entity id identifies u1 in the PacketPlayOutBed that lays the body down.
		int id = h.player(u1).getEntityId();
		String out = h.run(r1 + " attack " + u1 + " 20");
		assertEquals(PlayerState.RESPAWNING, state(u1));
		// The bed packet goes to the three other players but not to u1.
		assertTrue(out.contains("[" + u2 + " packet] PacketPlayOutBed a=" + id + " "), out);
		assertTrue(out.contains("[" + r2 + " packet] PacketPlayOutBed a=" + id + " "), out);
		assertFalse(out.contains("[" + u1 + " packet]"), out);
		assertTrue(h.run("show " + r1).contains("{&bRU Tickets:=10, &6US Tickets:=9"));
		// The dead player drops a nether star tagged with his team in metadata.
		boolean star = false;
		for (Entity e : h.server.getWorld("arena").getEntities())
			star |= e instanceof Item && ((Item) e).getItemStack().getType() == Material.NETHER_STAR
					&& e.getMetadata("team").get(0).asString().equals("US");
		assertTrue(star);
		assertTrue(out.contains("[" + r1 + "] Kill 100"), out);
		assertEquals(xp + 50, xp(r1, true));
	}

	@Test
	public void defibrillatorRevivesWithTicketsAndBoneRespawnsAtTheChosenFlag() throws Exception {
		// Appends a line giving A a spawnpoint at 10.5 64 14.5.
		start(400, true, Harness.MAP + "  A: [10.5 64.0 14.5 arena 0.0 0.0]\n");
		// A is captured first, as in the capture test, so it can be chosen as a spawn.
		h.run(u1 + " move 10.5 64 12.5", u2 + " move 10.5 64 13", "tick 220", r1 + " attack " + u1 + " 20");
		assertTrue(h.run("show " + u1).contains("&bUS Tickets:=9"));
		// Slot 4 holds the defibrillator; the revive gives the ticket back, from 9 to 10.
		String out = h.run(u2 + " hold 4", u2 + " use", "show " + u1);
		assertTrue(out.contains("[" + u2 + "] Revive 100"), out);
		assertTrue(out.contains("&bUS Tickets:=10"), out);
		assertEquals(PlayerState.PLAYING, state(u1));

		h.run(r1 + " attack " + u1 + " 20", u1 + " hold 1");
		// The slot 1 item opens the spawn menu, and click 1 picks A. A shows as &b because the US
		// holds it.
		out = h.run(u1 + " use", u1 + " click 1");
		assertTrue(out.contains(": 0=STAINED_CLAY:11 x1 \"&3US BASE\" 1=STAINED_CLAY:3 x1 \"&bA\" 2=STAINED_CLAY x1 \"&fB\" 3=STAINED_CLAY:1 x1 \"&6RU BASE\""), out);
		assertTrue(out.contains("You will spawn at &7A"), out);
		// the bone comes into slot 7 five seconds (100 ticks) after the death
		out = h.run("tick 100", u1 + " hold 7", u1 + " use", "show " + u1);
		// Respawning with the bone costs the ticket, so the count stays at 9.
		assertTrue(out.contains("[" + u1 + " teleport] arena 10.50 64 14.50"), out);
		assertEquals(PlayerState.PLAYING, state(u1));
		assertTrue(out.contains("0=IRON_HOE x1 \"M16A3\""), out);
		assertTrue(out.contains("&bUS Tickets:=9"), out);
	}

	@Test
	public void boneRespawnsAtTheBaseWhenTheChosenFlagHasNoSpawnpointsOrTheChosenSquadmateLeft() throws Exception {
		start(400, false, Harness.MAP);
		((Conquest) h.plugin().g.getGameType()).getFlag(0).setStance(100);
		// A, held by the US, has no spawnpoints of its own
		h.run(u1 + " move 15 64 0.5", r1 + " attack " + u1 + " 20", u1 + " hold 1", u1 + " use", u1 + " click 1", "tick 100", u1 + " hold 7");
		assertTrue(h.run(u1 + " use").contains("[" + u1 + " teleport] arena 20.50 64 0.50"));
		// the chosen squadmate leaves before the respawn
		h.run(u1 + " move 15 64 0.5", r1 + " attack " + u1 + " 20", u1 + " hold 1", u1 + " use", u1 + " click 18", "quit " + u2, "tick 100", u1 + " hold 7");
		assertTrue(h.run(u1 + " use").contains("[" + u1 + " teleport] arena 20.50 64 0.50"));
	}

	@Test
	public void lastTicketEndsTheRoundSavesRegeneratesTheMapAndRestarts() throws Exception {
		// One ticket means the first death ends the round. The backup file puts stone at 5 64 5.
		start(400, true, Harness.MAP.replace("tickets: 10", "tickets: 1"), "plugins/Battlefield/backups/arena/blocks.txt", "5 64 5 STONE 0\n");
		// Read without saving, because the round end saves the players' data itself.
		int xp = xp(r1, false);
		String out = h.run(r1 + " attack " + u1 + " 20");
		for (String n : new String[] { u1, u2, r1, r2 })
			assertTrue(out.contains("[" + n + "] &8[&6Battlefield&8] &r&cRussia won the round!"), out);
		assertEquals(xp + 50, xp(r1, false));
		// 200 ticks after the win the players are kicked with the same message.
		assertTrue(h.run("tick 200").contains("[" + u1 + " kicked] &8[&6Battlefield&8] &r&cRussia won the round!"));
		World w = h.server.getWorld("arena");
		// 60 ticks later the server has stopped, and arena is a new World object loaded from the
		// backup.
		h.run("tick 60");
		assertTrue(h.server.isStopped());
		assertTrue(w != h.server.getWorld("arena"));
		assertEquals(Material.STONE, h.server.getWorld("arena").getBlockAt(5, 64, 5).getType());
		assertEquals(Material.AIR, h.server.getWorld("arena").getBlockAt(10, 70, 10).getType());
	}
}
