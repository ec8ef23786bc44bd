/*
 * Reads the guns configuration through GunData and keeps name-keyed maps of guns, ammo and
 * attachments. The constructor publishes itself as the static instance before calling load, so
 * Gun.load can reach getConfSection through gm(). load empties all three maps before walking the
 * top-level keys.
 */
package org.lanravia.battlefield.guns;

import java.util.HashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.lanravia.battlefield.filemanagers.GunData;

public class GunsManager {

	GunData gd;
	
	HashMap<String, Gun> guns = new HashMap<String, Gun>(); //name:gun
	HashMap<String, Ammo> ammos = new HashMap<String, Ammo>();
	HashMap<String, Attachment> attachs = new HashMap<String, Attachment>();
	
	static GunsManager gm;
	
	public GunsManager() {
		gd = new GunData();
		
		gm = this;
		load();
	}
	
	public void load() {
		
		FileConfiguration c = gd.getGunsConfig();
		guns.clear();
		ammos.clear();
		attachs.clear();
		
		// entry types are read but not yet handled
		for (String s : c.getKeys(false)) {
			String t = c.getString(s+".type");
			if (t.equalsIgnoreCase("gun")) {
				;
			} else if (t.equalsIgnoreCase("ammo")) {
				;
			} else if (t.equalsIgnoreCase("")) {
				;
			}
		}
	}

	public ConfigurationSection getConfSection(String name) {
		return gd.getInfo(name);
	}
	
	public static GunsManager gm() {
		return gm;
	}
	
}
