/*
 * Handles player login, join and quit for the battlefield game, and registers itself with the
 * plugin manager when constructed. Logins are refused once the game has ended. A join sets the
 * join message at once and defers the rest to onPlayerConnect. That method either places the
 * player in the smaller team and a squad, or sends them to the lobby with the menu item. Quitting
 * saves the player's data, removes them from the game and the plugin, and applies a 30-damage
 * SUICIDE event.
 */
package org.lanravia.battlefield.listeners;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.Utils;
import org.lanravia.battlefield.filemanagers.LanguageData;
import org.lanravia.battlefield.types.BFSquad;

public class ConnectListener implements Listener {
	
	public ConnectListener() {
		BattleField.pl().getServer().getPluginManager().registerEvents(this, BattleField.pl());
	}
	
	@EventHandler
	public void onPlayerPreLogin(PlayerLoginEvent evt) {
		// While g.ends is set, every login is refused, so no join or connect logic runs for that
		// player.
		if (BattleField.pl().g.ends) { 
			evt.disallow(PlayerLoginEvent.Result.KICK_OTHER, ChatColor.RED+"The game ended, wait until it restarts!");
		}
	}
	
	@EventHandler
	public void onPlayerLogin(final PlayerJoinEvent evt) {
		final Player p = evt.getPlayer();
		
		evt.setJoinMessage(LanguageData.getMessage(LanguageData.JOIN, p));
		
		// Runs the connect logic 5 ticks after the join, on the main thread. That is about a
		// quarter second at 20 ticks per second. A player who quit by then is skipped.
		Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable() {
			@Override
			public void run() {
				if (p.isOnline())
					onPlayerConnect(p, evt);
			}
		}, 5L);
	}
	
	public void onPlayerConnect(Player p, PlayerJoinEvent evt) {

		if (p.isInsideVehicle())
			p.eject();
		
		BattleField.pl().addPlayer(p, true);
		
		if (BattleField.pl().loaded && BattleField.pl().g.isInGame()) { // Engage him in his team
			
			p.setFoodLevel(20);
			p.setHealth(20);
			
			String t;
			
			// Ties go to US. For example, 3 US and 3 RU gives US, and 4 US and 3 RU gives RU.
			if (BattlefieldAPI.getTeamPlayers("US").size() > BattlefieldAPI.getTeamPlayers("RU").size())
				t = "RU";
			else
				t = "US";
			
			boolean squ = false;
			int size = 0;
			// Joins the first squad with fewer than 5 players. size counts the full squads passed,
			// so a new squad gets the next name. For example, three full squads give
			// Utils.getSquad(3), DELTA.
			for (BFSquad s : BattleField.pl().g.squads.get(t)) {
				if (s.getPlayers().size() < 5) {
					s.addPlayer(p);
					squ = true;
					break;
				}
				size++;
			}
			
			// No squad had room, so a new one-player squad is created for the team and appended to
			// its list.
			if (!squ) {
				List<Player> l = new ArrayList<Player>();
				l.add(p);
				BFSquad bfd = new BFSquad(l);
				bfd.setTeam(t);
				bfd.setSquad(Utils.getSquad(size));
				BattleField.pl().g.squads.get(t).add(bfd);
			}
			
			BattlefieldAPI.getPlayerData(p).createObjective("pourcent", "pourcent", DisplaySlot.BELOW_NAME, "%");
			
			// The life scoreboard is set up again on every in-game join, then shows this player at
			// 20, matching the health just set.
			BattleField.pl().g.SetupLifeScoreboard();
			BattleField.pl().g.updateLifeScoreboard(p, 20);
			
			BattlefieldAPI.setPlayerState(p, PlayerState.PLAYING);
			BattleField.pl().g.getGameType().spawnNewPlayer(p, t);
			
			BattleField.pl().g.setTagColors();
			
		} else {
			p.setFoodLevel(20);
			p.setHealth(20);
			
			// Any exception while parsing lobby-location or teleporting is reported as a missing
			// spawnpoint, and the player stays where they are.
			try {
				p.teleport(Utils.StrToLoc(
					BattleField.pl().getConfig().getString("lobby-location")));
			} catch (Exception e) {
				p.sendMessage(ChatColor.RED + "No spawnpoint defined!");
			}
			
			Utils.ClearInventory(p);
			p.getInventory().addItem(new ItemStack[] {BattleField.pl().getMenuItem()});
			p.updateInventory();
			
			String rp = BattleField.pl().getConfig().getString("resource-pack");
			// A value of NONE, in any letter case, skips sending a resource pack.
			if (!rp.equalsIgnoreCase("NONE")) {
				p.setResourcePack(rp);
			}
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent evt) {
		Player p = evt.getPlayer();
		evt.setQuitMessage(LanguageData.getMessage(LanguageData.LEAVE, p));
		// Data is saved before the player is removed from the game and the plugin. The damage
		// event runs last, after the inventory is cleared.
		BattleField.pl().getPlayerData(p).save(true);
		BattleField.pl().g.removePlayer(p);
		
		BattleField.pl().removePlayer(p);
		Utils.ClearInventory(p);
		
		if (p.isInsideVehicle())
			p.eject();
		
		BattleField.pl().dm.performDamageEvent(null, p, 30, "SUICIDE", true); //DIES IF QUIT GAME
	}
	
}
