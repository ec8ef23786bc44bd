/*
 * Enforces match rules on a Bukkit server: on construction it registers its own handlers and
 * starts the food task, then cancels item drops, ordinary pickups, block edits by non-builders and
 * most mob spawns. Death stores the player's location in hm, which respawn reads to choose a
 * destination and quit clears. Move events kill anyone at block Y 1 or lower, start a ten-second
 * countdown for players outside the walkable area, charge food for sprinting and pin respawning
 * players to their block. In-game chat is cancelled and re-sent by hand to teams, with squadmates
 * highlighted, numeric taunts and an .all prefix.
 */
package org.lanravia.battlefield.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.Squads;
import org.lanravia.battlefield.Utils;
import org.lanravia.battlefield.events.BFPlayerChatEvent;
import org.lanravia.battlefield.events.BFPlayerChatEvent.ChatType;
import org.lanravia.battlefield.filemanagers.LanguageData;
import org.lanravia.battlefield.types.BFLoadout;

public class GameListener implements Listener {

	public GameListener() {
		// Each instance both registers its handlers and schedules one more repeating food task, so
		// constructing it twice doubles both.
		BattleField.pl().getServer().getPluginManager().registerEvents(this, BattleField.pl());
		startFoodTask();
	}
	
	/**
	 * Players who applied a dropped loadout in the last 20 ticks; onplayerPickup adds them and a
	 * delayed task removes them, which limits kit swaps to one per second.
	 */
	public List<Player> pickedUp = new ArrayList<Player>();
	
	
	@EventHandler
	public void onplayerPickup(PlayerPickupItemEvent evt) {
		// Every pickup is cancelled up front; the checks below only decide whether a dropped kit's
		// loadout is applied in place of the item.
		evt.setCancelled(true);
		
		Player p = evt.getPlayer();
		
		if (!BattlefieldAPI.isPlaying(p) || BattlefieldAPI.getPlayerState(p) != PlayerState.PLAYING)
			return;
		
		// A kit is taken only while sneaking, so walking over a teammate's dropped kit does
		// nothing.
		if (!p.isSneaking())
			return;
		
		Item i = evt.getItem();
		
		// Items need both loadout and team metadata; the first value of each holds the BFLoadout
		// and the owning team's name.
		if (!i.hasMetadata("loadout"))
			return;
		
		if (!i.hasMetadata("team"))
			return;
		
		if (pickedUp.contains(p))
			return;
		
		String t = i.getMetadata("team").get(0).asString();
		
		if (!BattlefieldAPI.getTeam(p).equalsIgnoreCase(t))
			return;
		
		BFLoadout bfl = (BFLoadout) i.getMetadata("loadout").get(0).value();
		
		BattlefieldAPI.loadPlayer(p, bfl);

		BattleField.pl().dm.dropLoadout(p);
		
		pickedUp.add(p);
		
		// Example: a pickup at tick 100 makes later pickups return early until this task runs at
		// tick 120.
		Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable() {
			public void run() {
				if (pickedUp.contains(p))
					pickedUp.remove(p);
			}
		}, 20L);

	}
	
	@EventHandler
	public void onplayerDrop(PlayerDropItemEvent evt) {
		// Drops are cancelled for every player, whether in the game or not.
		evt.setCancelled(true);
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent evt) {
		// With the crackshot flag set, a held item that has a weapon title returns before the
		// builder check, so the placement is left alone; otherwise only UUIDs in builders may
		// place blocks.
		if (BattleField.pl().crackshot) {
			ItemStack is = evt.getPlayer().getItemInHand();
			if (BattleField.pl().csm.getUtility().getWeaponTitle(is) != null)
				return;
		}

		if (!BattleField.pl().builders.contains(evt.getPlayer().getUniqueId()))
			evt.setCancelled(true);
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent evt) {
		// Same builder rule as placing, without the weapon exemption.
		if (!BattleField.pl().builders.contains(evt.getPlayer().getUniqueId()))
			evt.setCancelled(true);
	}
	
	@EventHandler
	public void onSpawn(CreatureSpawnEvent evt) {
		// Only CUSTOM, DEFAULT and CHUNK_GEN spawns survive; every other reason, natural spawns
		// and spawners included, is cancelled.
		if (evt.getSpawnReason() == SpawnReason.CUSTOM || evt.getSpawnReason() == SpawnReason.DEFAULT || evt.getSpawnReason() == SpawnReason.CHUNK_GEN)
			return;
		evt.setCancelled(true);
	}
	
		/* 
		 * ==========================================
		 * Listens to player death, respawn and quit
		 * ==========================================
		 */
	
	HashMap<Player, Location> hm = new HashMap<Player, Location>();
	
	@EventHandler
	public void onPlayerDie(PlayerDeathEvent evt) {
		Player p = evt.getEntity();
		
		// Players outside the game keep their drops and experience and get no hm entry; a later
		// death overwrites the stored location.
		if (!BattlefieldAPI.isPlaying(p))
			return;
		
		evt.setDroppedExp(0);
		evt.setNewExp(0);
		evt.setNewLevel(0);
		evt.getDrops().clear();
		
		hm.put(p, p.getLocation().clone());
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent evt) {
		Player p = evt.getPlayer();
		
		// A respawn with no hm entry keeps the server's default location.
		if (!BattlefieldAPI.isPlaying(p) || !hm.containsKey(p))
			return;
		
		// PLAYING players go through dm.performDamageEvent with 20 and SUICIDE; LOBBY players are
		// sent to the lobby-location config value, with any parse or teleport exception reported
		// as a missing spawnpoint; every other state respawns at the death location.
		if (BattlefieldAPI.getPlayerState(p) == PlayerState.PLAYING)
			BattleField.pl().dm.performDamageEvent(null, p, 20, "SUICIDE", true);
		else if (BattlefieldAPI.getPlayerState(p) == PlayerState.LOBBY) {
			try {
				p.teleport(Utils.StrToLoc(BattleField.pl().getConfig().getString("lobby-location")));
			} catch (Exception e) {
				p.sendMessage(ChatColor.RED + "No spawnpoint defined!");
			}
		}
		else
			evt.setRespawnLocation(hm.get(p));
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent evt) {
		// Without this, hm would keep the Player objects of players who left.
		if (hm.containsKey(evt.getPlayer()))
			hm.remove(evt.getPlayer());
	}
	
		/* 
		 * =======================================================
		 * Blocks hunger changes for players who are not playing
		 * =======================================================
		 */
	
	@EventHandler
	public void onFoodLevelChange(FoodLevelChangeEvent evt) {
		HumanEntity e = evt.getEntity();
		if (!(e instanceof Player))
			return;
		Player p = (Player) e;
		// Any player whose state is not PLAYING, including those outside the game, has food
		// changes cancelled.
		if (BattlefieldAPI.getPlayerState(p) != PlayerState.PLAYING)
			evt.setCancelled(true);
	}
	
		/* 
		 * ==========================================
		 * Kills players below y 1, handles leaving
		 * the battlefield, sprint hunger and keeps
		 * respawning players in place
		 * ==========================================
		 */
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent evt) {
		Player p = evt.getPlayer();
		
		// This check comes before any state test, so every player moving to block Y 1 or lower is
		// killed, in the game or not.
		if (evt.getTo().getBlockY() <= 1) {
			p.setHealth(0);
			return;
		}
		
		if (BattlefieldAPI.getPlayerState(p) == PlayerState.PLAYING) {
			// The walk list keeps each move event from restarting a countdown that is already
			// running.
			if (!BattleField.pl().wgf.canWalk(p) && !walk.contains(p))
				startTimer(p);
				
			// Sprinting costs one food point, and addPlayer blocks further charges for 60 ticks,
			// so at most one point per three seconds is taken.
			if (p.isSprinting() && !p.isInsideVehicle() && !l.contains(p)) {
				p.setFoodLevel(p.getFoodLevel() - 1);
				addPlayer(p);
			}
		} else if (BattlefieldAPI.getPlayerState(p) == PlayerState.RESPAWNING) {
			Location l1 = evt.getFrom();
			Location l2 = evt.getTo();
			// Moves within the same block column at the same Y pass; e.g. x 10.2 to 10.8 stays in
			// block 10, but reaching 11.1 or any Y change teleports the player back to the center
			// of the from location, lifted to block Y plus 0.3, flying so they hover.
			if (!(l1.getBlockX() == l2.getBlockX() && l1.getBlockZ() == l2.getBlockZ() && l1.getY() == l2.getY())) {
				Location c = Utils.center(l1);
				c.setY(c.getBlockY() + 0.3);
				p.setAllowFlight(true);
				p.setFlying(true);
				p.teleport(c);
			}
		}
	}
	
	/**
	 * Players whose countdown is running; startTimer adds them and a countdown task removes them
	 * once canWalk holds or the kill fires.
	 */
	private List<Player> walk = new ArrayList<Player>();
	/**
	 * The ten scheduler task ids of each player's latest countdown, so a restart can cancel them.
	 */
	private HashMap<Player, List<Integer>> ids = new HashMap<Player, List<Integer>>();
	
	/**
	 * Schedules ten tasks at 0, 20, ... 180 ticks. Each shows 10 - y seconds left (10 down to 1),
	 * and the one at 180 ticks takes the player out of walk and kills. Once canWalk holds, the
	 * player leaves walk and the later tasks do nothing.
	 */
	public void startTimer(final Player p) {
		// Cancelling the old tasks first stops two countdowns from sending interleaved messages.
		if (ids.containsKey(p)) {
			for (Integer i : ids.get(p))
				Bukkit.getScheduler().cancelTask(i);
			ids.remove(p);
		}
		
		walk.add(p);
		
		// This local list shadows the field and is stored through this.ids once all ten ids are
		// collected.
		List<Integer> ids = new ArrayList<>();
		
		for (int x = 0; x < 10; x++) {
			final int y = x;
			int id = Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable() {
				public void run() {
					if (!walk.contains(p))
						return;
					if (BattleField.pl().wgf.canWalk(p)) {
						walk.remove(p);
						return;
					}
					
					p.sendMessage(LanguageData.LEFT_BATTLEFIELD_PLAYER.replace("[time]", String.valueOf(10 - y)));
					
					if (y == 9) {
						walk.remove(p);
						BattleField.pl().dm.performDamageEvent(null, p, 100, "SUICIDE", true);
					}
				}
			}, 20 * x);
			ids.add(id);
		}
		
		this.ids.put(p, ids);
	}
		
	
	/**
	 * Marks the player as charged for sprinting and clears the mark 60 ticks later.
	 */
	public void addPlayer(final Player p) {
		l.add(p);
		Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable() {
			public void run() {
				if (l.contains(p))
					l.remove(p);
			}
		}, 60L);
	}
		
		/**
		 * Sprinting players already charged a food point in the current 60-tick window.
		 */
		public List<Player> l = new ArrayList<Player>();
	
	/**
	 * From tick 0 and every 15 ticks, each PLAYING player who is not sprinting gains one food
	 * point up to 20; e.g. food 14 is back to 20 after six runs, 90 ticks.
	 */
	public void startFoodTask() {
		Bukkit.getScheduler().scheduleSyncRepeatingTask(BattleField.pl(), new Runnable() {
			public void run() {
				for (Player p : BattlefieldAPI.getAllPlayers()) {
					if (BattlefieldAPI.isPlaying(p) && BattlefieldAPI.getPlayerState(p) == PlayerState.PLAYING) {
						if (!p.isSprinting()) {
							if (p.getFoodLevel() < 20) {
								p.setFoodLevel(p.getFoodLevel() + 1);
							}
						}
					}
				}
			}
			
		}, 0L, 15L);
		
	}
	
	/* 
	 * ==================================================
	 * Listens to chat events and determines taunts and
	 * team/party chat
	 * ==================================================
	 */
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent evt) {
		// Outside a running game chat is left to the server; inside it every message is cancelled
		// and re-delivered only to chosen players.
		if (!BattleField.pl().g.isInGame())
			return;
		
		evt.setCancelled(true);

		String m = evt.getMessage();
		String t = "NONE";
		BFPlayerChatEvent event;
		
		// Only US and RU members, matched case-insensitively, get through; any other team has its
		// message cancelled and never re-sent.
		if (BattlefieldAPI.getTeam(evt.getPlayer()).equalsIgnoreCase("US")){
			t = "US";
			event = new BFPlayerChatEvent(evt.getPlayer(), m, ChatType.US);
		}
		else if (BattlefieldAPI.getTeam(evt.getPlayer()).equalsIgnoreCase("RU")) { 
			t = "RU";
			event = new BFPlayerChatEvent(evt.getPlayer(), m, ChatType.RU);
		}
		else
			return;

		Squads s;
		
		// A sender whose squad lookup throws also has the message dropped.
		try {
			s = BattlefieldAPI.getSquad(evt.getPlayer()).getSquad();
		} catch (Exception e) {
			return;
		}
		
		// Only 1 to 8 become taunts: a non-number throws NumberFormatException, and any other
		// number makes getTaunt return null, turned into an exception, so both cases reach the
		// catch as ordinary chat. Taunts fire no BFPlayerChatEvent.
		try {
			Integer i = Integer.parseInt(evt.getMessage());
			String taunt = getTaunt(i);
			if (taunt == null)
				throw new Exception();
			for (Player p2 : BattlefieldAPI.getTeamPlayers(BattlefieldAPI.getTeam(evt.getPlayer()))) {
				// Squads are compared with ==, so squadmates are teammates whose getSquad returns
				// the same object; they get the green prefix.
				if (BattlefieldAPI.getSquad(p2).getSquad() == s)
					p2.sendMessage(ChatColor.GREEN + evt.getPlayer().getName() + ": " + ChatColor.AQUA + taunt);
				else
					p2.sendMessage(ChatColor.AQUA + evt.getPlayer().getName() + ": " + taunt);
			}
		} catch (Exception e) {	
			if(t.equalsIgnoreCase("NONE"))
				return;
			else if (m.startsWith(".all ")) {
				event = new BFPlayerChatEvent(evt.getPlayer(), m, BFPlayerChatEvent.ChatType.ALL);
				Bukkit.getServer().getPluginManager().callEvent(event);
				if (event.isCancelled())
					return;
				// replaceFirst takes a regex, where the dot matches any character, but since m
				// starts with .all the first match is that prefix itself.
				String r = m.replaceFirst(".all ", "");
				for (Player p2 : BattlefieldAPI.getTeamPlayers(BattlefieldAPI.getTeam(evt.getPlayer()))) {
					p2.sendMessage(ChatColor.DARK_AQUA + "[ALL] " + ChatColor.AQUA + evt.getPlayer().getName() + ": " + ChatColor.WHITE + r);
				}
				// The other team is found by mapping US to RU and anything else to US; the sender
				// is known to be US or RU here.
				for (Player p2 : BattlefieldAPI.getTeamPlayers(BattlefieldAPI.getTeam(evt.getPlayer()).equalsIgnoreCase("US") ? "RU" : "US")) {
					p2.sendMessage(ChatColor.GOLD + "[ALL] " + evt.getPlayer().getName() + ": " + ChatColor.WHITE + r);
				}
				return;
			}
			// Team chat fires the US or RU event built above and sends the message unchanged only
			// if no listener cancelled it.
			Bukkit.getServer().getPluginManager().callEvent(event);
			if (event.isCancelled())
				return;
			for (Player p2 : BattlefieldAPI.getTeamPlayers(BattlefieldAPI.getTeam(evt.getPlayer()))) {
				if (BattlefieldAPI.getSquad(p2).getSquad() == s)
					p2.sendMessage(ChatColor.GREEN + evt.getPlayer().getName() + ": " + ChatColor.WHITE + m);
				else
					p2.sendMessage(ChatColor.AQUA + evt.getPlayer().getName() + ": " + ChatColor.WHITE + m);
			}
		}
	}
	
	/**
	 * Maps 1 to 8 to fixed taunt lines and returns null for any other value, which onPlayerChat
	 * sends as ordinary chat.
	 */
	public String getTaunt(int i) {
		switch(i) {
		case 1:
			return "Go Go Go!";
		case 2:
			return "I need ammo!";
		case 3:
			return "I need a medic!";
		case 4:
			return "I need a ride!";
		case 5:
			return "I need support!";
		case 6:
			return "Time to attack!";
		case 7:
			return "Yes sir!";
		case 8:
			return "No!";
		}
		return null;
	}
}
