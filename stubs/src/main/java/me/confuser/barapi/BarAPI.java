/*
 * Stand-in for the BarAPI plug-in (not BarAPI itself): one boss bar per player, a text and a percent, or a text
 * that drains over some seconds and then goes; printed as "[NAME bar] TEXT (NN%)" when it changes.
 */
package me.confuser.barapi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BarAPI extends JavaPlugin {
	private static BarAPI plugin;
	private final Map<UUID, Bar> bars = new HashMap<UUID, Bar>();

	private static class Bar {
		String text;
		int percent = -1;
		int drainTask = -1;
	}

	@Override
	public void onEnable() {
		plugin = this;
	}

	@Override
	public void onDisable() {
		plugin = null;
	}

	public static void setMessage(Player p, String message, float percent) {
		show(p, bar(p), message, percent);
	}

	/** A full bar that drains to nothing over the seconds, then is removed. */
	public static void setMessage(final Player p, final String message, final int seconds) {
		final Bar bar = bar(p);
		show(p, bar, message, 100);
		bar.drainTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			int left = seconds;

			public void run() {
				if (--left <= 0) {
					removeBar(p);
				} else {
					show(p, bar, message, 100F * left / seconds);
				}
			}
		}, 20L, 20L);
	}

	public static boolean hasBar(Player p) {
		return plugin.bars.containsKey(p.getUniqueId());
	}

	public static String getMessage(Player p) {
		Bar bar = plugin.bars.get(p.getUniqueId());
		return bar == null ? null : bar.text;
	}

	public static void removeBar(Player p) {
		Bar bar = plugin.bars.remove(p.getUniqueId());
		if (bar != null) {
			stopDraining(bar);
			CraftServer.print("[" + p.getName() + " bar] removed");
		}
	}

	/** The player's bar, kept but no longer draining. */
	private static Bar bar(Player p) {
		Bar bar = plugin.bars.get(p.getUniqueId());
		if (bar == null) {
			bar = new Bar();
			plugin.bars.put(p.getUniqueId(), bar);
		}
		stopDraining(bar);
		return bar;
	}

	private static void stopDraining(Bar bar) {
		if (bar.drainTask != -1) {
			Bukkit.getScheduler().cancelTask(bar.drainTask);
			bar.drainTask = -1;
		}
	}

	private static void show(Player p, Bar bar, String text, float percent) {
		int shown = Math.round(percent);
		if (!text.equals(bar.text) || shown != bar.percent) {
			bar.text = text;
			bar.percent = shown;
			CraftServer.print("[" + p.getName() + " bar] " + text + " (" + shown + "%)");
		}
	}
}
