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
