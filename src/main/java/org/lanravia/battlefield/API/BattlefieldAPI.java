/*
 * Static facade over the plugin instance returned by pl(), so callers need not hold the plugin.
 * Most methods forward to its game object g, its player data, its vehicle manager or the Bukkit
 * scheduler. spawnPlayer combines the pieces: it teleports and heals the player, clears the
 * inventory, marks them PLAYING, fills the hotbar from their current loadout through loadPlayer
 * and then hands them to the game's respawn. Flying flags created here are kept in a shared static
 * set so that removeAllFlags can take them down later.
 */
package org.lanravia.battlefield.API;

import static org.lanravia.battlefield.BattleField.pl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.lanravia.battlefield.Utils;
import org.lanravia.battlefield.filemanagers.GameData;
import org.lanravia.battlefield.filemanagers.PlayerData;
import org.lanravia.battlefield.modules.GameType;
import org.lanravia.battlefield.types.BFBlockFlag;
import org.lanravia.battlefield.types.BFFlag;
import org.lanravia.battlefield.types.BFFlyingFlag;
import org.lanravia.battlefield.types.BFLoadout;
import org.lanravia.battlefield.types.BFSquad;
import org.lanravia.battlefield.vehicles.VehicleType;

public class BattlefieldAPI {

	// Get config
	public static GameData getGameConfig(String s) {
		// Builds a fresh GameData for the named game on every call; nothing is cached here.
		return new GameData(s);
	}

	// Get the players
	public static List<Player> getAllPlayers() {
		return pl().g.getAllPlayers();
	}

	public static List<Player> getTeamPlayers(String team) {
		return pl().g.getTeamPlayers(team);
	}

	/**
	 * True only when the plugin is loaded, the player is in the game's player map, their team is
	 * not NONE (compared ignoring case) and they have a squad; any failing check gives false.
	 */
	public static Boolean isPlaying(Player p) {
		if (pl().loaded) {
			if (!pl().g.players.containsKey(p.getUniqueId())) {
				return false;
			} else {
				String t = pl().g.getTeam(p);
				if (!t.equalsIgnoreCase("NONE")) {
					BFSquad s = pl().g.getSquad(p);
					if (s != null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// Loadouts
	public static BFLoadout getCurrentLoadout(Player p) {
		return pl().getPlayerData(p).getCurrentLoadout();
	}

	@SuppressWarnings("deprecation")
	public static void loadPlayer(Player p, BFLoadout l) {
		p.closeInventory();
		// Each pass fills hotbar slot x from one loadout piece, in the order primary weapon,
		// secondary weapon, primary and secondary utility, primary and secondary special.
		for (int x = 0; x < 6; x++) {
			List<ItemStack> a = new ArrayList<ItemStack>();
			switch (x) {
			case 0:
				p.getInventory().setItem(0, l.getPrimaryWeapon().getItemStack());
				a = l.getPrimaryWeapon().getAmmo();
				break;
			case 1:
				p.getInventory().setItem(1, l.getSecondaryWeapon().getItemStack());
				a = l.getSecondaryWeapon().getAmmo();
				break;
			case 2:
				p.getInventory().setItem(2, l.getPrimaryUtil().getItemStack());
				a = l.getPrimaryUtil().getAmmo();
				break;
			case 3:
				p.getInventory().setItem(3, l.getSecondaryUtil().getItemStack());
				a = l.getSecondaryUtil().getAmmo();
				break;
			case 4:
				p.getInventory().setItem(4, l.getPrimarySpecial().getItemStack());
				a = l.getPrimarySpecial().getAmmo();
				break;
			case 5:
				p.getInventory().setItem(5, l.getSecondarySpecial()
						.getItemStack());
				a = l.getSecondarySpecial().getAmmo();
				break;
			}
			// ammo goes into the same column, one row further down per stack
			int y = 9;
			// Example: the secondary weapon sits in slot 1 and its ammo stacks go to slots 10, 19
			// and 28; an empty ammo list places nothing.
			for (ItemStack is : a) {
				p.getInventory().setItem(x + y, is);
				y += 9;
			}
		}
		// Resends the whole inventory to the client after the slot changes.
		p.updateInventory();

	}

	public static void setTagColors() {
		pl().g.setTagColors();
	}

	// get Player team
	public static String getTeam(Player p) {
		return pl().g.getTeam(p);
	}

	// get player squad
	public static BFSquad getSquad(Player p) {
		return pl().g.getSquad(p);
	}

	public static void setPlayerState(Player p, PlayerState s) {
		pl().g.setPlayerState(p, s);
	}

	public static PlayerState getPlayerState(Player p) {
		return pl().g.getPlayerState(p);
	}

	// Others
	public static void endGame(String winner) {
		pl().g.EndGame(winner, true);
	}

	public static void spawnVehicle(VehicleType v, Location loc) {
		pl().vm.spawnVehicle(v, loc);
	}

	public static void addXP(Player p, int xp) {
		pl().getPlayerData(p).addXP(xp);
	}

	public static PlayerData getPlayerData(Player p) {
		return pl().getPlayerData(p);
	}

	@SuppressWarnings("deprecation")
	public static void spawnPlayer(Player p, Location l) {
		p.teleport(l);
		p.setFoodLevel(20);
		p.setHealth(20.0);
		// Clearing first removes items and armour left from a previous life, so only the loadout
		// given below remains.
		Utils.ClearInventory(p);
		// The state is set to PLAYING before the loadout is given and before respawn is called.
		pl().g.setPlayerState(p, PlayerState.PLAYING);
		loadPlayer(p, getCurrentLoadout(p));
		pl().g.respawn(p);
		p.updateInventory();
	}

	// flags
	private static Set<BFFlag> flags = new HashSet<BFFlag>();

	/**
	 * With the realflags option a BFFlyingFlag is made and remembered in the static set; otherwise
	 * a BFBlockFlag is returned and not kept, so removeAllFlags only reaches flying flags.
	 */
	public static BFFlag createFlag(Location l, Integer h) {
		if (pl().realflags) {
			BFFlag bf = new BFFlyingFlag(l, h);
			flags.add(bf);
			return bf;
		}
		else
			return new BFBlockFlag(l, h);
	}

	public static void removeAllFlags() {
		for (BFFlag f : flags) {
			f.removeFlag();
		}
	}

	// Tasks
	public static void battlefieldDelayedTask(Runnable r) {
		// Runs the task on the main server thread at the next tick; the variant below takes its
		// delay in ticks.
		Bukkit.getScheduler().scheduleSyncDelayedTask(pl(), r);
	}

	public static void battlefieldDelayedTask(GameType ct, Runnable r, Long d) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(pl(), r, d);
	}

	/**
	 * Returns the Bukkit task id, which battlefieldCancelTask needs to stop the repeat; d is the
	 * first delay and l the period, both in ticks.
	 */
	public static Integer battlefieldRepeatingTask(Runnable r, Long d, Long l) {
		return Bukkit.getScheduler().scheduleSyncRepeatingTask(pl(), r, d, l);
	}

	public static void battlefieldCancelTask(Integer i) {
		Bukkit.getScheduler().cancelTask(i);
	}

	public static void battlefieldCancelAllTasks() {
		// Cancels every task scheduled under this plugin, including tasks not started through
		// these helpers.
		Bukkit.getScheduler().cancelTasks(pl());
	}

}
