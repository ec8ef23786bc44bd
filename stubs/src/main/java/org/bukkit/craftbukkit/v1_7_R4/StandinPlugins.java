/* Stand-in (not CraftBukkit): the main objects of the plug-in stand-ins, which the stand-in server registers by name. */
package org.bukkit.craftbukkit.v1_7_R4;

import java.util.LinkedHashMap;

import org.bukkit.plugin.java.JavaPlugin;

import com.comphenix.protocol.ProtocolLibrary;
import com.dsh105.holoapi.HoloAPI;
import com.onarandombox.MultiverseCore.MultiverseCore;
import com.shampaggon.crackshot.CrackShot;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import me.confuser.barapi.BarAPI;

import org.kitteh.tag.TagAPI;

public class StandinPlugins {
	public static LinkedHashMap<String, JavaPlugin> create() {
		LinkedHashMap<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
		plugins.put("ProtocolLib", new ProtocolLibrary());
		plugins.put("WorldGuard", new WorldGuardPlugin());
		plugins.put("BarAPI", new BarAPI());
		plugins.put("CrackShot", new CrackShot());
		plugins.put("TagAPI", new TagAPI());
		plugins.put("HoloAPI", new HoloAPI());
		plugins.put("Multiverse-Core", new MultiverseCore());
		return plugins;
	}
}
