/*
 * Shows each player a private hologram of their pending event lines from PlayerData, floating
 * three blocks ahead of their eyes. On every move, the player's hologram is looked up in hm by
 * UUID. It is rebuilt when its lines differ, moved to follow the gaze, and removed once the player
 * has no events. The constructor registers the listener with the plugin, so creating an instance
 * starts it, and despawn stops tracking every held hologram.
 */
package org.lanravia.battlefield.dependencies;

import com.dsh105.holoapi.HoloAPI;
import com.dsh105.holoapi.api.HoloManager;
import com.dsh105.holoapi.api.Hologram;
import com.dsh105.holoapi.api.HologramFactory;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.filemanagers.PlayerData;

public class MessageListener implements Listener {

	/**
	 * Holds at most one hologram per player UUID; entries are added on the first move with events
	 * and removed when events run out.
	 */
	private HashMap<UUID, Hologram> hm = new HashMap<UUID, Hologram>();

	public MessageListener() {
		BattleField.pl().getServer().getPluginManager().registerEvents(this, BattleField.pl());
	}

	public HoloManager getHM() {
		return HoloAPI.getManager();
	}

	@EventHandler
	public void onplayerMove(PlayerMoveEvent evt) {
		Player p = evt.getPlayer();
		// The eye direction is a unit vector, so multiplying by 3 gives the point three blocks
		// along the line of sight.
		Vector v = p.getEyeLocation().getDirection().multiply(3);
		Location loc = p.getEyeLocation().add(v.toLocation(p.getWorld()));
		PlayerData pd = BattleField.pl().getPlayerData(p);
		if (pd.hasEvents()) {
			if (hm.containsKey(p.getUniqueId())) {
				Hologram h = hm.get(p.getUniqueId());
				String[] messages = pd.getEvents();
				boolean reload = false;
				// Lines are compared case-insensitively, and any difference in count forces a
				// rebuild.
				if (messages.length == h.getLines().length) {
					for (int x = 0; x < messages.length; x++) {
						if (!h.getLines()[x].equalsIgnoreCase(messages[x])) {
							reload = true;
						}
					}
				} else {
					reload = true;
				}
				// When messages is empty, the rebuild is skipped and the old hologram stays.
				if (reload && messages.length > 0) {
					// The old hologram is hidden, cleared from file and untracked before its
					// replacement is built, so the two never coexist.
					h.clearAllPlayerViews();
					getHM().clearFromFile(h);
					getHM().stopTracking(h);
					h = new HologramFactory(BattleField.pl()).withLocation(loc).withText(messages).withSimplicity(true).build();
					// Views are cleared so that only this player is shown the new hologram.
					h.clearAllPlayerViews();
					h.show(p);
					hm.put(p.getUniqueId(), h);	
				}
				// The move runs on every event, whether or not a rebuild happened.
				h.move(loc);
			} else {
				Hologram h = new HologramFactory(BattleField.pl()).withLocation(loc).withText(pd.getEvents()).withSimplicity(true).build();
				h.clearAllPlayerViews();
				h.show(p);
				hm.put(p.getUniqueId(), h);
			}
		} else {
			if (hm.containsKey(p.getUniqueId())) {
				Hologram h = hm.get(p.getUniqueId());
				h.clearAllPlayerViews();
				getHM().stopTracking(h);
				hm.remove(p.getUniqueId());
			}
		}
	}

	public void despawn() {
		// Holograms are untracked but left in hm.
		for (Hologram h : hm.values()) {
			getHM().stopTracking(h);
		}
	}

	public Vector createVector(Location c, Location l) {
		// Returns l minus c, the vector pointing from c to l.
		Vector from = new Vector(c.getX(), c.getY(), c.getZ());
		Vector to = new Vector(l.getX(), l.getY(), l.getZ());
		return to.subtract(from);
	}

	public Location getTargetLocation(Location l) {
		BlockIterator bit = new BlockIterator(l);
		Block b = null;
		// Keeps the second block the iterator yields from l.
		for (int x = 0; x < 2 ; x++) {
			b = bit.next();
		}
		return b.getLocation();
	}

}
