/*
 * Wraps BarAPI boss-bar messages for a player and strips the language prefix from each text before
 * showing it. With drop true, the bar's own timed form is used. Otherwise the bar is shown full,
 * and a delayed task removes it after length seconds unless its text has changed in the meantime.
 */
package org.lanravia.battlefield.dependencies;

import me.confuser.barapi.BarAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.filemanagers.LanguageData;

public class BarAPIManager {

	public void addMessage(final Player p, String message, Integer length, boolean drop) {
		if (drop) {
			// Applying r twice also removes a prefix that the first removal has joined back
			// together; the other overload strips only once.
			BarAPI.setMessage(p, r(r(message)), length);
		} else {
			BarAPI.setMessage(p, r(message), 100.0F);
			removeMessage(p, length);
		}
	}

	public void addMessage(final Player p, String message, Integer length, boolean drop, boolean override) {
		// Without override, an existing bar is kept and the new message is dropped.
		if (!override) {
			if (BarAPI.hasBar(p)) {
				return;
			}
		}
		if (drop) {
			BarAPI.setMessage(p, r(message), length);
		} else {
			BarAPI.setMessage(p, r(message), 100.0F);
			removeMessage(p, length);
		}
	}
	
	public void removeMessage(final Player p) {
		BarAPI.removeBar(p);
	}

	public boolean hasMessage(Player p) {
		return BarAPI.hasBar(p);
	}

	public String getMessage(Player p) {
		return BarAPI.getMessage(p);
	}

	public void addMessage(Player p, String message, float length) {
		BarAPI.setMessage(p, r(message), length);
	}

	public boolean startsMessage(Player p, String message) {
		if (!BarAPI.hasBar(p)) {
			return false;
		}
		// The shown text already has its prefix stripped, so the argument is stripped the same way
		// before comparing.
		return BarAPI.getMessage(p).startsWith(r(message));
	}

	private void removeMessage(final Player p, Integer length) {
		// The text is captured now so the task can tell whether a newer message has replaced it.
		final String message = BarAPI.getMessage(p);
		// The delay is 20 ticks per unit of length, so a length of 5 gives 100 ticks.
		Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable() {
			public void run() {
				// The bar may already be gone or replaced by then; a newer message stays.
				if (BarAPI.hasBar(p) && message.equals(BarAPI.getMessage(p))) {
					BarAPI.removeBar(p);
				}
			}
		}, 20*length);
	}

	public String r(String s) {
		// Every occurrence of the prefix is removed, not only a leading one.
		return s.replace(LanguageData.prefix, "");
	}

}
