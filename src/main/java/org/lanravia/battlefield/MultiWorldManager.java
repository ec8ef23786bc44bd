/*
 * Unloads every Multiverse world except a given world, the lobby world and the server's first
 * worlds, and can load all worlds again. The Multiverse-Core plugin and the lobby world are found
 * once, when the manager is created.
 */
package org.lanravia.battlefield;

import com.onarandombox.MultiverseCore.MultiverseCore;
import com.onarandombox.MultiverseCore.api.MultiverseWorld;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.World;

public class MultiWorldManager {
	
	MultiverseCore mc = (MultiverseCore) BattleField.pl().getServer().getPluginManager().getPlugin("Multiverse-Core");
	/**
	 * The lobby world comes from the configured "lobby-location", read once and parsed by
	 * Utils.StrToLoc.
	 */
	World lobby = Utils.StrToLoc(BattleField.pl().getConfig().getString("lobby-location")).getWorld();

	public void unloadWorldsExcept(World w) {
		List<World> l = BattleField.pl().getServer().getWorlds();

		Set<String> ignore = new HashSet<String>();
		
		// The first three server worlds are never unloaded
		if(l.size() > 0) {
			ignore.add(l.get(0).getName());
			
			if(l.size() > 1) {
				ignore.add(l.get(1).getName());
				
				if(l.size() > 2) {
					ignore.add(l.get(2).getName());
				}
			}
		}

		// Iterates over a copy, so that unloads during the loop don't touch the list being walked.
		for(MultiverseWorld mw : new ArrayList<MultiverseWorld>(mc.getMVWorldManager().getMVWorlds())){
			if(ignore.contains(mw.getName())) {
				continue;
			}
			// World names are compared ignoring case.
			if(!mw.getCBWorld().getName().equalsIgnoreCase(w.getName()) && !mw.getCBWorld().getName().equalsIgnoreCase(lobby.getName())) {
				mc.getMVWorldManager().unloadWorld(mw.getName());
			}

		}
		
	}
	
	public void loadAllWorlds() {
		mc.getMVWorldManager().loadWorlds(true);
	}
}
