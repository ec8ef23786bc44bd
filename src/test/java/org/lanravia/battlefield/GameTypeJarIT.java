/*
 * Builds a server folder with one game-type jar and checks what the plug-in loads from it. start
 * writes the jar with a manifest naming a main class, adds the given class files, then boots a
 * CraftServer on that folder and loads the plug-in through the test class loader. One test ships a
 * Conquest jar with no classes and expects no game types. Another compiles a two-class game type
 * at run time and reaches its onSetup through console setup commands. The third plays a short
 * Conquest round through Harness and checks that the game type's class came from a different class
 * loader.
 */
package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.junit.jupiter.api.Test;
import org.lanravia.battlefield.API.PlayerState;

/**
 * Game types from jars in gametypes/. Runs on target/Battlefield.jar, which failsafe puts on the
 * class path in place of target/classes, so Conquest comes from gametypes/Conquest.jar alone, as
 * on a server.
 */
public class GameTypeJarIT {

	/** A setup-mode server whose gametypes/NAME.jar has Main-Class main and the class files of one package. */
	static CraftServer start(String name, String main, File... classes) throws Exception {
		// Each call gets a fresh temporary root, so a jar written by an earlier test is never seen
		// by a later server.
		File dir = Files.createTempDirectory("bf").toFile();
		File jar = new File(dir, "plugins/Battlefield/gametypes/" + name + ".jar");
		jar.getParentFile().mkdirs();
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		m.getMainAttributes().put(Attributes.Name.MAIN_CLASS, main);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), m)) {
			for (File f : classes) {
				// The entry path is the class file's parent folder plus its name, so two/Two.class
				// is stored as two/Two.class; this only matches a package one level deep.
				out.putNextEntry(new JarEntry(f.getParentFile().getName() + "/" + f.getName()));
				out.write(Files.readAllBytes(f.toPath()));
			}
		}
		CraftServer server = new CraftServer(dir);
		// The jar is fully written and closed before the plug-in loads, so it is already in
		// gametypes/ by then.
		server.loadPlugin(GameTypeJarIT.class.getClassLoader());
		return server;
	}

	@Test
	public void conquestJarWithoutClassesGivesNoGameType() throws Exception {
		// No class files are passed, so the jar holds only its manifest and names a class it does
		// not contain.
		CraftServer server = start("Conquest", "org.lanravia.battlefield.conquest.Conquest");
		try {
			assertTrue(BattleField.pl().mlo.getAvailableGameTypes().isEmpty());
		} finally {
			// Stopping in finally keeps a failed assertion from leaving this server up while the
			// next test starts its own.
			server.stop();
		}
	}

	@Test
	public void moduleClassFirstUsedInOnSetupLoads() throws Exception {
		File dir = Files.createTempDirectory("two").toFile();
		File src = new File(dir, "Two.java");
		// Reply is a separate package-private class that only onSetup touches, so it is first
		// loaded from the jar during the setup command rather than when the game type is created.
		Files.write(src.toPath(), ("package two; import org.bukkit.entity.Player;\n"
				+ "public class Two implements org.lanravia.battlefield.modules.GameType {\n"
				+ "public String[] onGameIntializing() { return new String[] { \"two\" }; }\n"
				+ "public void onSetup(Player p, String gt, String[] args) { p.sendMessage(Reply.to(gt)); }\n"
				+ "public void onGameSecond(int t) {} public org.bukkit.World onGameStart(String n) { return null; }\n"
				+ "public void spawnNewPlayer(Player p, String t) {} }\n"
				+ "class Reply { static String to(String gt) { return \"set up \" + gt; } }\n").getBytes("UTF-8"));
		// The test class path lets the source resolve GameType and Player, -d writes two/Two.class
		// and two/Reply.class under dir, and a result of 0 means compilation succeeded.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), "-d",
				dir.getPath(), src.getPath()));
		CraftServer server = start("Two", "two.Two", new File(dir, "two/Two.class"), new File(dir, "two/Reply.class"));
		try {
			// Output is a shared list, so remembering its size limits the check to lines printed
			// by the commands below.
			int from = CraftServer.output().size();
			for (String l : new String[] { "op Alice", "join Alice", "Alice /setup create m two", "Alice /setup m go" })
				server.console(l);
			// The setup name m reaches onSetup as gt, so Reply answers "set up m" to the player.
			assertTrue(CraftServer.output().subList(from, CraftServer.output().size()).contains("[Alice] set up m"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void roundPlaysThroughOnTheJarsClasses() throws Exception {
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("full-mode", true);
		c.put("pre-lobby-time", 3);
		c.put("lobby-time", 5);
		// The map is rewritten from 10 tickets to 2, so a single ticket swing ends the round.
		Harness h = new Harness(c, "plugins/Battlefield/maps/arena1.yml", Harness.MAP.replace("tickets: 10", "tickets: 2"),
				"plugins/WorldGuard/worlds/arena/regions.yml", Harness.REGIONS);
		// Four players join, and 400 ticks carry the round past the lobby and the freeze.
		h.run("create-world arena", "join Ann", "join Ben", "join Cal", "join Dan", "tick 400");
		try {
			Game g = h.plugin().g;
			// A game type loaded from the jar has a class loader other than the plug-in's.
			assertNotSame(BattleField.class.getClassLoader(), g.getGameType().getClass().getClassLoader());
			String u1 = g.getTeamPlayers("US").get(0).getName(), u2 = g.getTeamPlayers("US").get(1).getName();
			String r1 = g.getTeamPlayers("RU").get(0).getName();
			// Both US players stand on flag A (10.5 64 10.5); 220 ticks are enough for the capture
			// message.
			String out = h.run(u1 + " move 10.5 64 12.5", u2 + " move 10.5 64 13", "tick 220");
			assertTrue(out.contains("[" + u1 + " bar] &aYour team has captured A!"), out);
			// 20 damage kills u1, who then waits as RESPAWNING rather than leaving the round.
			h.run(r1 + " attack " + u1 + " 20");
			assertEquals(PlayerState.RESPAWNING, g.getPlayerState(h.player(u1)));
			// Slot 4 holds the revive item; using it prints Revive 100 and brings u1 back to
			// PLAYING.
			assertTrue(h.run(u2 + " hold 4", u2 + " use").contains("[" + u2 + "] Revive 100"));
			assertEquals(PlayerState.PLAYING, g.getPlayerState(h.player(u1)));
			// a Russian death costs two tickets while the US holds A
			out = h.run(u1 + " attack " + r1 + " 20");
			assertTrue(out.contains("[" + r1 + "] &8[&6Battlefield&8] &r&9The US won the round!"), out);
		} finally {
			h.stop();
		}
	}
}
