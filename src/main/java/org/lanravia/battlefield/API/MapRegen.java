package org.lanravia.battlefield.API;

import static org.lanravia.battlefield.BattleField.pl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;

/**
 * Puts a map back as it was: the world is unloaded without saving, its folder is replaced by the
 * copy in the plugin's backups folder under the same name, and the world is loaded again.
 */
public class MapRegen {

	public MapRegen(World w, String name) {
		File backup = new File(pl().getDataFolder(), "backups" + File.separator + name);
		if (!backup.isDirectory()) {
			pl().getLogger().warning("No backup of map " + name + " in " + backup.getPath() + ", the world is left as it is.");
			return;
		}
		File folder = w.getWorldFolder();
		// Fails while players are still in the world or for the server's main world.
		if (!Bukkit.unloadWorld(w, false)) {
			pl().getLogger().warning("Could not unload world " + name + ", the map is not regenerated.");
			return;
		}
		try {
			delete(folder);
			copy(backup, folder);
		} catch (IOException e) {
			pl().getLogger().severe("Could not restore map " + name + " from its backup: " + e.getMessage());
		}
		Bukkit.createWorld(new WorldCreator(name));
	}

	private static void delete(File f) throws IOException {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		Files.deleteIfExists(f.toPath());
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File c : from.listFiles()) {
				copy(c, new File(to, c.getName()));
			}
		} else {
			Files.copy(from.toPath(), to.toPath());
		}
	}
}
