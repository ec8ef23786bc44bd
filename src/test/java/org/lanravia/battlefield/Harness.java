package org.lanravia.battlefield;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;

/**
 * Starts the stand-in server in a new folder with the plug-in from the test class path, as the
 * server loads it from plugins/, and drives it by console lines.
 */
public class Harness {
	public final File dir;
	public final CraftServer server;
	private int mark;

	/** The shipped config.yml with the given keys changed; files are more files to write first (path, text). */
	public Harness(Map<String, Object> config, String... files) throws IOException {
		dir = Files.createTempDirectory("bf").toFile();
		File data = new File(dir, "plugins/Battlefield");
		YamlConfiguration c = YamlConfiguration.loadConfiguration(Harness.class.getResourceAsStream("/config.yml"));
		for (Map.Entry<String, Object> e : config.entrySet())
			c.set(e.getKey(), e.getValue());
		c.save(new File(data, "config.yml"));
		for (int i = 0; i < files.length; i += 2) {
			File f = new File(dir, files[i]);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), files[i + 1].getBytes("UTF-8"));
		}
		server = new CraftServer(dir);
		server.loadPlugin(Harness.class.getClassLoader());
		mark = CraftServer.output().size();
	}

	/** A map "arena1" of world "arena": flags A and B, one spawn per team, a jeep, plane and heli. */
	public static final String MAP = "gametype: conquest\nflagorder: A,B\ntickets: 10\nflags:\n"
			+ "  A: 10.5 64.0 10.5 arena 0.0 0.0:5\n  B: -10.5 64.0 -10.5 arena 0.0 0.0:5\nspawnpoints:\n"
			+ "  US: [20.5 64.0 0.5 arena 0.0 0.0]\n  RU: [-20.5 64.0 0.5 arena 0.0 0.0]\n"
			+ "  jeep: [20.5 64.0 5.5 arena 0.0 0.0]\n  plane: [20.5 64.0 10.5 arena 0.0 0.0]\n"
			+ "  heli: [20.5 64.0 15.5 arena 0.0 0.0]\n";
	/** The combat region around the arena, and a region "safe" where explosions are off. */
	public static final String REGIONS = "battle: {min: \"-50 0 -50\", max: \"50 255 50\", flags: {battle: allow}}\n"
			+ "safe: {min: \"30 60 30\", max: \"40 70 40\", flags: {no_bfexplosion: allow}}\n";

	/**
	 * Full mode with the arena map and a lobby of 3 and 5 seconds; the given players join and the
	 * round runs past its countdown and freeze. Extra keys change the config.
	 */
	public static Harness round(Map<String, Object> config, String... names) throws IOException {
		Map<String, Object> c = new java.util.HashMap<String, Object>(config);
		c.put("full-mode", true);
		c.put("pre-lobby-time", 3);
		c.put("lobby-time", 5);
		Harness h = new Harness(c, "plugins/Battlefield/maps/arena1.yml", MAP, "plugins/WorldGuard/worlds/arena/regions.yml", REGIONS);
		h.run("create-world arena");
		for (String n : names)
			h.run("join " + n);
		h.run("tick 400");
		return h;
	}

	/** Runs console lines and returns what they printed. */
	public String run(String... lines) {
		for (String l : lines)
			server.console(l);
		return since();
	}

	/** What was printed since the last call. */
	public String since() {
		List<String> out = CraftServer.output();
		String s = String.join("\n", out.subList(mark, out.size()));
		mark = out.size();
		return s;
	}

	public CraftPlayer player(String name) {
		return server.getPlayer(name);
	}

	public BattleField plugin() {
		return BattleField.pl();
	}

	public void stop() {
		server.stop();
	}
}
