/*
 * Loads item settings from items.yml in the plugin data folder, copying the bundled resource there
 * first if it is missing. At construction it registers one permission per item. reloadItems,
 * getItems and saveItems load lazily and log write failures at SEVERE instead of throwing them.
 */
package org.lanravia.battlefield.filemanagers;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.permissions.Permission;
import org.lanravia.battlefield.BattleField;

public class ItemData {
	private FileConfiguration items = null;
	private File itemsFile = null;

	public ItemData() {
		saveDefaultItems();
		reloadItems();
		// Each top-level key except NONE (in any case) names an item whose "<key>.permission"
		// string is registered with the plugin manager. Bukkit rejects adding the same permission
		// name twice, so the lookup guards the add.
		for(String s : items.getKeys(false)){
			if(!s.equalsIgnoreCase("NONE")){
				if(BattleField.pl().getServer().getPluginManager().getPermission(this.items.getString(s+".permission"))==null){
					BattleField.pl().getServer().getPluginManager().addPermission(new Permission(this.items.getString(s+".permission")));
				}
			}
		}
	}

	public void reloadItems() {
		if (itemsFile == null) {
			itemsFile = new File(BattleField.pl().getDataFolder(),
					"items.yml");
			if (!itemsFile.exists()) {
				BattleField.pl().saveResource("items.yml", false);
			}
		}
		items = YamlConfiguration.loadConfiguration(itemsFile);
	}

	public FileConfiguration getItems() {
		if (items == null) {
			reloadItems();
		}
		return items;
	}

	public void saveItems() {
		if (items == null || itemsFile == null) {
			return;
		} else {
			try {
				getItems().save(itemsFile);
			} catch (IOException ex) {
				BattleField
						.pl()
						.getLogger()
						.log(Level.SEVERE,
								"Could not save config to " + itemsFile, ex);
			}
		}
	}

	public void saveDefaultItems() {
		if (itemsFile == null) {
			itemsFile = new File(BattleField.pl().getDataFolder(),
					"items.yml");
		}
		if (!itemsFile.exists()) {
			BattleField.pl().saveResource("items.yml", false);
		}
	}
}
