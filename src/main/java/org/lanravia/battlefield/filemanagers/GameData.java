/*
 * Keeps per-map YAML settings in <name>.yml inside the plugin's map folder and creates the folder
 * and file when they are missing. getConfig loads the file lazily and seeds a default vote item.
 * getMenuItem turns that item into a menu entry named with the configured color code plus the map
 * name. saveConfig writes the file and then calls getConfig again.
 */
package org.lanravia.battlefield.filemanagers;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.Utils;

public class GameData {
	private FileConfiguration config;
	private String name;
	private File folder;
	public GameData(String game){
		name=game;
		folder=BattleField.pl().getMapFolder();
		if(!folder.exists()){
			folder.mkdirs();
		}
		config=getConfig();
	}
	public String getName(){
		return name;
	}
	public FileConfiguration getConfig(){
		if(config==null){
			config = YamlConfiguration.loadConfiguration(getFile());
		}
		// Seeding saves at once. saveConfig calls back into getConfig, which now finds the key set
		// and does not save a second time.
		if(!config.isSet("vote-item.item")){
			config.set("vote-item.item", "274|1");
			config.set("vote-item.color", "&6");
			saveConfig();
		}
		return config;
	}
	public ItemStack getMenuItem(){
		ItemStack item = Utils.ReadItem(config.getString("vote-item.item"));
		ItemMeta m = item.getItemMeta();
		// The color code and the name are joined before translation, so the default "&6" with a
		// map named "Desert" gives a gold "Desert".
		m.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("vote-item.color")+name));
		item.setItemMeta(m);
		return item;
	}
	public File getFile(){
		// Returns null when the file cannot be created.
		File file = new File(folder.getAbsolutePath()+File.separator+name+".yml");
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return file;
	}
	public void saveConfig(){
		File file = getFile();
		try{
			config.save(file);
			getConfig();
		}catch(IOException ex){
			BattleField.pl().getLogger().log(Level.SEVERE, "Could not save config to "+file, ex);
		}
	}
}
