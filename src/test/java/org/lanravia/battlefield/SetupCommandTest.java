/*
 * Drives each /setup subcommand through one Harness that all tests share: it starts once in full
 * mode with a single map and a WorldGuard region r1, with the operator Sam and the non-operator
 * Sid already joined. Each test sends Sam's commands through sam(), compares the chat lines the
 * harness prints, and checks what the plug-in saved by reading its files back from disk with
 * file(). Because the server, its files and Sam's position carry over between tests, a test that
 * changes shared state (config.yml, built blocks, created maps) can affect those that run after
 * it.
 */
package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.regex.Pattern;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lanravia.battlefield.dependencies.WorldGuardFlags;

/** Each /setup subcommand, run by the operator Sam in the lobby of a full-mode server with one map. */
public class SetupCommandTest {
	static Harness h;

	@BeforeAll
	static void start() throws Exception {
		// The region file sets r1 as the box from -9 60 -9 to 9 70 9, which holds the point 1 64 1
		// used in regionFlags; after the joins the server advances ten ticks before any test runs.
		h = new Harness(Collections.<String, Object> singletonMap("full-mode", true), "plugins/Battlefield/maps/arena1.yml", Harness.MAP,
				"plugins/WorldGuard/worlds/world/regions.yml", "r1: {min: \"-9 60 -9\", max: \"9 70 9\"}\n");
		h.run("op Sam", "join Sam", "join Sid", "tick 10");
	}

	@AfterAll
	static void stop() {
		h.stop();
	}

	/**
	 * Returns everything the harness printed for Sam's command, each line prefixed "[Sam] ".
	 */
	static String sam(String args) {
		return h.run("Sam /setup " + args);
	}

	/**
	 * Loads the file fresh on each call, so assertions see what the plug-in wrote to disk rather
	 * than its in-memory config.
	 */
	static YamlConfiguration file(String path) {
		return YamlConfiguration.loadConfiguration(new File(h.dir, "plugins/Battlefield/" + path));
	}

	@Test
	public void enableDisableReload() throws Exception {
		assertEquals("[Sam] &aDisabled!", sam("disable"));
		// disable persists full-mode false to config.yml, and enable below writes it back to true.
		assertFalse(file("config.yml").getBoolean("full-mode"));
		assertEquals("[Sam] &aEnabled!", sam("enable"));
		assertTrue(file("config.yml").getBoolean("full-mode"));
		Object before = h.plugin().getConfig();
		assertEquals("[Sam] &aReloaded!", sam("reload"));
		// reload swaps in a new configuration object instead of updating the old one, so the
		// identity check tells it really reread the file.
		assertNotSame(before, h.plugin().getConfig());
		assertTrue(h.plugin().getConfig().getBoolean("full-mode"));
		// a hand edit of the file is what reload reads: the next joiner goes to the new lobby
		YamlConfiguration c = file("config.yml");
		// Same "x y z world yaw pitch" format that /setup lobby writes.
		c.set("lobby-location", "7.5 64.0 7.5 world 0.0 0.0");
		c.save(new File(h.dir, "plugins/Battlefield/config.yml"));
		sam("reload");
		// The hand-set lobby 7.5 64.0 7.5 shows in the teleport line as "world 7.50 64 7.50".
		assertTrue(h.run("join Sue", "tick 5").contains("[Sue teleport] world 7.50 64 7.50"));
		h.run("quit Sue");
		// only operators, and with an argument; otherwise the usage
		assertTrue(h.run("Sid /setup disable").startsWith("[Sid] /<command> enable|disable"));
		// An empty argument also gets the usage; the next line confirms Sid's refused disable left
		// full-mode true.
		assertTrue(sam("").startsWith("[Sam] /<command> enable|disable"));
		assertTrue(file("config.yml").getBoolean("full-mode"));
	}

	@Test
	public void buildOnlyForBuilders() {
		// This block starts as air, and the one below it at 2 63 2 as dirt.
		Block b = h.server.getWorld("world").getBlockAt(2, 64, 2);
		h.run("Sam place 2 64 2 STONE");
		assertEquals(Material.AIR, b.getType());
		assertEquals("[Sam] You can build now!", sam("build"));
		h.run("Sam place 2 64 2 STONE");
		assertEquals(Material.STONE, b.getType());
		h.run("Sam break 2 64 2");
		assertEquals(Material.AIR, b.getType());
		assertEquals("[Sam] You can't build anymore!", sam("build"));
		// With build mode toggled off again, breaking the ground is refused, so the dirt stays.
		h.run("Sam break 2 63 2");
		assertEquals(Material.DIRT, b.getWorld().getBlockAt(2, 63, 2).getType());
	}

	@Test
	public void lobby() {
		h.run("Sam move 3.5 64 -4.5", "Sam look 90 0");
		assertEquals("[Sam] &aLobby set!", sam("lobby"));
		assertEquals("3.5 64.0 -4.5 world 90.0 0.0", file("config.yml").getString("lobby-location"));
	}

	@Test
	public void regionFlags() {
		WorldGuardFlags wg = h.plugin().wgf;
		Player sam = h.player("Sam");
		// This point lies inside r1, so the region's flags apply to it.
		Location in = new Location(sam.getWorld(), 1, 64, 1);
		assertEquals("[Sam] &aSuccesfully added flag to region!", sam("addregion explosion r1"));
		assertFalse(wg.canExplode(in));
		assertEquals("[Sam] &aSuccesfully removed flag from region!", sam("removeregion explosion r1"));
		assertTrue(wg.canExplode(in));
		sam("addregion combat r1");
		assertTrue(wg.canWalk(sam));
		// A team flag lets only that team walk in the region, so Sam, who has none, is refused
		// until it is removed.
		sam("addregion US r1"); // Sam is in no team yet
		assertFalse(wg.canWalk(sam));
		sam("removeregion US r1");
		assertTrue(wg.canWalk(sam));
		sam("removeregion combat r1");
		assertFalse(wg.canWalk(sam));
		// tank is not a flag addregion accepts, so nothing is added and the error comes back.
		assertEquals("[Sam] &cAn error occured, did you set the right regionname?", sam("addregion tank r1"));
	}

	@Test
	public void create() {
		assertEquals("[Sam] &aSuccessfully created new game!", sam("create m1 conquest"));
		assertEquals("conquest", file("maps/m1.yml").getString("gametype"));
		String list = "[Sam] &8Available gametypes:\n[Sam] &7conquest,...";
		// Without a gametype, create only lists the loaded ones.
		assertEquals(list, sam("create m2"));
		assertEquals("[Sam] &cThat gametype doesn't exist or isn't properly loaded!\n" + list, sam("create m2 rush"));
		// The refused create writes no map file.
		assertFalse(new File(h.dir, "plugins/Battlefield/maps/m2.yml").exists());
	}

	@Test
	public void conquestMapSetup() {
		sam("create cq conquest");
		// Each point is saved as the centred location of where Sam stands, so this string is what
		// every base, flag and spawnpoint should hold.
		String loc = Utils.LocToString(Utils.center(h.player("Sam").getLocation()));
		// Pairs of a subcommand and the start of its expected reply; "&c" for the bad ticket
		// amount only checks that an error-coloured reply comes back.
		String[] steps = { "base US", "&aSet the base point for the Americans!", "base RU", "&aSet the base point for the Russians!",
				"flag A 5", "&aAdded a flag (A) with heigh 5!", "flag B x", "&cYou have to set a height!",
				"add US", "&aYou added a spawnpoint for US!", "add US", "&aYou added a spawnpoint for US!",
				"remove US", "&6You removed a spawnpoint for US!", "remove RU", "&cNothing to remove!",
				"set tickets 300", "&6You set the tickets amount to: 300", "set tickets x", "&c",
				"set flagorder A,B", "&6You set the flagorder to: A,B", "base", "&cNot enough arguments!", "flag A", "&cWrong command!" };
		for (int i = 0; i < steps.length; i += 2)
			assertTrue(sam("cq " + steps[i]).matches("\\[Sam\\] " + Pattern.quote(steps[i + 1]) + ".*"), steps[i]);
		YamlConfiguration c = file("maps/cq.yml");
		assertEquals(loc, c.getString("base.us"));
		assertEquals(loc, c.getString("base.ru"));
		// A flag is stored as its location followed by ":" and the height.
		assertEquals(loc + ":5", c.getString("flags.A"));
		assertFalse(c.isSet("flags.B"));
		// Two adds and one remove leave exactly one US spawnpoint.
		assertEquals(Collections.singletonList(loc), c.getStringList("spawnpoints.US"));
		assertEquals(300, c.getInt("tickets"));
		assertEquals("A,B", c.getString("flagorder"));
	}
}
