/*
 * Handles the setup command for operators. It can toggle full-mode in the plugin config, reload
 * that config, switch a player's build permission, store the lobby location, spawn vehicles, set
 * or clear WorldGuard region flags, and create game files with a gametype. Any first argument it
 * does not recognise is taken as a game name, and the remaining arguments go to that game's
 * gametype through onSetup. Only players can use it; other senders get true with no action.
 */
package org.lanravia.battlefield.API;

import static org.lanravia.battlefield.BattleField.pl;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.Utils;
import org.lanravia.battlefield.dependencies.WorldGuardFlags;
import org.lanravia.battlefield.filemanagers.GameData;
import org.lanravia.battlefield.modules.GameType;
import org.lanravia.battlefield.vehicles.VehicleType;

public class Setup implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			// Returning false for non-operators or for an empty argument list makes Bukkit show
			// the command's usage text.
			if (!p.isOp() || args.length == 0)
				return false;
			else {
				if (args[0].equalsIgnoreCase("enable")) {
					pl().getConfig().set("full-mode", true);
					pl().saveConfig();
					p.sendMessage(ChatColor.GREEN + "Enabled!");
				} else if (args[0].equalsIgnoreCase("disable")) {
					pl().getConfig().set("full-mode", false);
					pl().saveConfig();
					p.sendMessage(ChatColor.GREEN + "Disabled!");
				} else if (args[0].equalsIgnoreCase("reload")) {
					pl().reloadConfig();
					p.sendMessage(ChatColor.GREEN + "Reloaded!");
				} else {
					if (args[0].equalsIgnoreCase("build")) {
						// Toggles the player's UUID in the plugin's builders collection; no
						// further arguments are read.
						if (BattleField.pl().builders.contains(p.getUniqueId())) {
							BattleField.pl().builders.remove(p.getUniqueId());
							p.sendMessage("You can't build anymore!");
						} else {
							BattleField.pl().builders.add(p.getUniqueId());
							p.sendMessage("You can build now!");
						}
						return true;
					}
					// With exactly one argument only lobby does something; any other single word
					// ends here silently and never reaches the gametype dispatch.
					if (args.length == 1) {
						if (args[0].equalsIgnoreCase("lobby")) {
							// Saves the player's position through LocToString, including world,
							// yaw and pitch, then reloads the config so the new value is read
							// back.
							pl().getConfig().set("lobby-location",
									Utils.LocToString(p.getLocation()));
							pl().saveConfig();
							pl().reloadConfig();
							p.sendMessage(ChatColor.GREEN + "Lobby set!");
							return true;
						}
						return true;
					}
					// An unknown vehicle name does nothing but still returns true.
					if (args[0].equalsIgnoreCase("spawn")) {
						if (args[1].equalsIgnoreCase("heli")) {
							pl().vm.spawnVehicle(VehicleType.HELI,
									p.getLocation());
						} else if (args[1].equalsIgnoreCase("plane")) {
							pl().vm.spawnVehicle(VehicleType.PLANE,
									p.getLocation());
						} else if (args[1].equalsIgnoreCase("car")) {
							pl().vm.spawnVehicle(VehicleType.JEEP,
									p.getLocation());
						}
						return true;
					}
					// Needs exactly three arguments, as in addregion US base; with any other count
					// the command falls through to the gametype dispatch, with addregion taken as
					// the game name.
					if (args[0].equalsIgnoreCase("addregion") && args.length == 3) {
						boolean b = false;
						if (args[1].equalsIgnoreCase("US")) {
							b = WorldGuardFlags.setRegionTeam(args[2], p, "US");
						} else if (args[1].equalsIgnoreCase("RU")) {
							b = WorldGuardFlags.setRegionTeam(args[2], p, "RU");
						} else if (args[1].equalsIgnoreCase("explosion")) {
							b = WorldGuardFlags.setRegionNo_Explode(args[2], p);
						} else if (args[1].equalsIgnoreCase("combat")) {
							b = WorldGuardFlags.setRegionCombat(args[2], p);
						}
						// b stays false both when WorldGuardFlags reports failure and when the
						// flag kind matches none of US, RU, explosion or combat.
						if (b) {
							p.sendMessage(ChatColor.GREEN
									+ "Succesfully added flag to region!");
						} else {
							p.sendMessage(ChatColor.RED
									+ "An error occured, did you set the right regionname?");
						}
						return true;
					}
					if (args[0].equalsIgnoreCase("removeregion")
							&& args.length == 3) {
						boolean b = false;
						if (args[1].equalsIgnoreCase("US")) {
							b = WorldGuardFlags.resetRegionTeam(args[2], p, "US");
						} else if (args[1].equalsIgnoreCase("RU")) {
							b = WorldGuardFlags.resetRegionTeam(args[2], p, "RU");
						} else if (args[1].equalsIgnoreCase("explosion")) {
							b = WorldGuardFlags.resetRegionNo_Explode(args[2], p);
						} else if (args[1].equalsIgnoreCase("combat")) {
							b = WorldGuardFlags.resetRegionCombat(args[2], p);
						}
						if (b) {
							p.sendMessage(ChatColor.GREEN
									+ "Succesfully removed flag from region!");
						} else {
							p.sendMessage(ChatColor.RED
									+ "An error occured, did you set the right regionname?");
						}
						return true;
					}
					// Without exactly three arguments the available gametypes are listed; the full
					// form is setup create [name] [gametype].
					if (args[0].equalsIgnoreCase("create")) {
						if (args.length != 3) {
							if (args.length < 2)
								p.sendMessage(ChatColor.RED
										+ "You need at least 2 arguments: setup create [name] [gametype]");
							p.sendMessage(ChatColor.DARK_GRAY
									+ "Available gametypes:");
							String sb = "";
							for (String s : pl().mlo.getAvailableGameTypes()) {
								sb += s + ",";
							}
							sb += "...";
							p.sendMessage(ChatColor.GRAY + sb);
							return true;
						} else {
							// The game file is written only when the gametype is loaded, and it
							// stores just the gametype key.
							if (pl().mlo.hasGameType(args[2])) {
								GameData gd = new GameData(args[1]);
								gd.getConfig().set("gametype", args[2]);
								gd.saveConfig();
								p.sendMessage(ChatColor.GREEN
										+ "Successfully created new game!");
								return true;
							} else {
								p.sendMessage(ChatColor.RED
										+ "That gametype doesn't exist or isn't properly loaded!");
								p.sendMessage(ChatColor.DARK_GRAY
										+ "Available gametypes:");
								String sb = "";
								for (String s : pl().mlo.getAvailableGameTypes()) {
									sb += s + ",";
								}
								sb += "...";
								p.sendMessage(ChatColor.GRAY + sb);
								return true;
							}
						}

					}
				// anything else is passed on to the game's own gametype setup
				String[] arg = new String[args.length - 1];
				// Example: setup arena1 spawn US gives arg = [spawn, US], and the gametype stored
				// for arena1 receives them.
				for (int x = 1; x < args.length; x++) {
					arg[x - 1] = args[x];
				}
				// The gametype name is read from the game's own config, so the game must have been
				// created first.
				GameType ct = pl()
						.mlo.getGameType(
								new GameData(args[0]).getConfig().getString(
										"gametype"));
				ct.onSetup(p, args[0], arg);
				return true;
				}
			}
		}
		return true;
	}

}
