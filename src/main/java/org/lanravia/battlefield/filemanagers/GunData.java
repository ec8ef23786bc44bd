/*
 * Loads gun loadout settings from loadouts.yml in the plugin data folder, copying the bundled
 * resource there first if the file is missing. The constructor fixes the file path and loads it,
 * so guns is ready before getInfo returns the section named by a gun key. saveGuns writes changes
 * back and logs a failure instead of throwing it.
 */
package org.lanravia.battlefield.filemanagers;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.lanravia.battlefield.BattleField;

public class GunData {
	private FileConfiguration guns = null;
	private File gunsFile = null;

	public GunData() {
		saveDefaultGuns();
		reloadGuns();
	}

	public ConfigurationSection getInfo(String Gun) {
		return guns.getConfigurationSection(Gun);
	}

	public void reloadGuns() {
		if (gunsFile == null) {
			gunsFile = new File(BattleField.pl().getDataFolder(),
					"loadouts.yml");
			if (!gunsFile.exists()) {
				BattleField.pl().saveResource("loadouts.yml", false);
			}
		}
		guns = YamlConfiguration.loadConfiguration(gunsFile);
	}

	public FileConfiguration getGunsConfig() {
		if (guns == null) {
			reloadGuns();
		}
		return guns;
	}

	public void saveGuns() {
		// Nothing is written until the file has been located and loaded.
		if (guns == null || gunsFile == null) {
			return;
		} else {
			try {
				getGunsConfig().save(gunsFile);
			} catch (IOException ex) {
				BattleField
						.pl()
						.getLogger()
						.log(Level.SEVERE,
								"Could not save config to " + gunsFile, ex);
			}
		}
	}

	public void saveDefaultGuns() {
		if (gunsFile == null) {
			gunsFile = new File(BattleField.pl().getDataFolder(),
					"loadouts.yml");
		}
		if (!gunsFile.exists()) {
			BattleField.pl().saveResource("loadouts.yml", false);
		}
	}
}
