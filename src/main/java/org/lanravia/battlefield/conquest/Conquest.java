/*
 * Runs a two-team conquest mode in which US and RU fight over named flags and spend tickets when
 * players die. Setup commands write base points, flags, spawnpoints, the ticket count and the flag
 * order into the game's config. onGameStart reads these back, builds the flags and vehicles, and
 * spawns both teams. Each game second drives a countdown and UpdateFlags, whose flag changes feed
 * sendFlagMessages and reloadScoreboard. Death, revive, respawn-item and menu events share the
 * spawnloc, hm and compas maps; onGameStart must run first because it sets gameName and rnd, which
 * the later calls read.
 */
package org.lanravia.battlefield.conquest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scoreboard.DisplaySlot;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.Utils;
import org.lanravia.battlefield.events.BFPlayerChatEvent;
import org.lanravia.battlefield.events.BFPlayerDeathEvent;
import org.lanravia.battlefield.events.BFPlayerReviveEvent;
import org.lanravia.battlefield.filemanagers.GameData;
import org.lanravia.battlefield.filemanagers.LanguageData;
import org.lanravia.battlefield.filemanagers.PlayerData;
import org.lanravia.battlefield.modules.GameType;
import org.lanravia.battlefield.types.BFFlag;
import org.lanravia.battlefield.types.BFFlagConvertion;
import org.lanravia.battlefield.vehicles.VehicleType;

/**
 * Game mode for conquest; the Bukkit handlers below react to movement, interaction, menu clicks
 * and chat, as well as to the plugin's own death, revive and chat events.
 */
public class Conquest implements GameType{

	private String gameName;
	/**
	 * Filled from flagorder in that order, so getFlag, getFlagNumber and the spawn menu treat that
	 * insertion order as the flag index.
	 */
	private LinkedHashMap<String, BFFlag> flags = new LinkedHashMap<String, BFFlag>();
	/**
	 * Respawn target per player: a team name, a flag name, a base team name, or "p:<name>" for a
	 * squadmate; spawnPlayer resolves it.
	 */
	private HashMap<Player, String> spawnloc = new HashMap<Player, String>();
	private Random rnd;
	/**
	 * Remaining tickets for RU and US. They start at 500 unless the config sets "tickets", and can
	 * drop below zero because CheckGameEnd only tests for <= 0.
	 */
	private int RUT = 500, UST = 500;
	
	/**
	 * True from game start until second 7 of onGameSecond; while set, onPlayerMove pins players to
	 * their block column and onplayerChat cancels chat.
	 */
	private Boolean freeze = false;
	
	@Override
	public void onSetup(Player p, String game, String[] args) {
		GameData gd = BattlefieldAPI.getGameConfig(game);
		// Every subcommand needs at least two arguments, so a bare "base" stops here without
		// saving.
		if(args.length <= 1){ p.sendMessage(ChatColor.RED+"Not enough arguments!"); return; }
		if(args[0].equalsIgnoreCase("base") && args.length == 2){
			if(args[1].equalsIgnoreCase("US")){
				gd.getConfig().set("base.us", Utils.LocToString(Utils.center(p.getLocation())));
				p.sendMessage(ChatColor.GREEN+"Set the base point for the Americans!");
			}else if(args[1].equalsIgnoreCase("RU")){
				gd.getConfig().set("base.ru", Utils.LocToString(Utils.center(p.getLocation())));
				p.sendMessage(ChatColor.GREEN+"Set the base point for the Russians!");
			}
		}else if(args[0].equalsIgnoreCase("flag") && args.length == 3){
			int i = 0;
			try{
				i = Integer.parseInt(args[2]);
			}catch(Exception e){
				p.sendMessage(ChatColor.RED+"You have to set a height!");
				return;
			}
			// Stored as "<location>:<height>"; onGameStart takes the first colon-separated piece
			// as the location and the second as the height.
			gd.getConfig().set("flags."+args[1], Utils.LocToString(Utils.center(p.getLocation()))+":"+i);
			p.sendMessage(ChatColor.GREEN+"Added a flag ("+args[1]+") with heigh "+args[2]+"!");
		}else if(args[0].equalsIgnoreCase("add") && args.length == 2){
			List<String> sp = new ArrayList<String>();
			// Starts from the existing list so that repeated adds for the same key append rather
			// than replace.
			if(gd.getConfig().isList("spawnpoints."+args[1])){
				 sp = gd.getConfig().getStringList("spawnpoints."+args[1]);
			}
			sp.add(Utils.LocToString(Utils.center(p.getLocation())));
			
			gd.getConfig().set("spawnpoints."+args[1], sp);
			p.sendMessage(ChatColor.GREEN+"You added a spawnpoint for "+args[1]+"!");
		}else if(args[0].equalsIgnoreCase("remove") && args.length == 2){
			List<String> sp = new ArrayList<String>();
			if(!gd.getConfig().isList("spawnpoints."+args[1])){ 
				p.sendMessage(ChatColor.RED+"Nothing to remove!");
				return;
			}else{
				 sp = gd.getConfig().getStringList("spawnpoints."+args[1]);
			}
			
			if(sp.isEmpty() || sp.size() <= 0){
				p.sendMessage(ChatColor.RED+"Nothing to remove!");
				return;
			}
			
			p.sendMessage(ChatColor.GOLD+"You removed a spawnpoint for "+args[1]+"!");
			// Drops the most recently added spawnpoint for the key, so removes undo adds in
			// reverse order.
			sp.remove(sp.size()-1);
			gd.getConfig().set("spawnpoints."+args[1], sp);
		}else if(args[0].equalsIgnoreCase("set") && args.length == 3){
			if(args[1].equalsIgnoreCase("tickets")){
				int i = 0;
				try{
					i = Integer.parseInt(args[2]);
				}catch(Exception e){
					p.sendMessage(ChatColor.RED+"You have to set the height of the flag!");
					return;
				}
				gd.getConfig().set("tickets", i);
				p.sendMessage(ChatColor.GOLD+"You set the tickets amount to: "+args[2]);
			}else if(args[1].equalsIgnoreCase("flagorder")){
				// A comma-separated list of flag names; onGameStart looks up flags.<name> for each
				// one, so every listed name needs a flag entry.
				gd.getConfig().set("flagorder", args[2]);
				p.sendMessage(ChatColor.GOLD+"You set the flagorder to: "+args[2]);
			}
		}else{ p.sendMessage(ChatColor.RED+"Wrong command!"); }
		gd.saveConfig();
	}

	@Override
	public String[] onGameIntializing() {
		return new String[]{"conquest"};
	}

	@Override
	public World onGameStart(String name) {
		// Returns null to abort when a required key is missing, after logging every missing key
		// rather than only the first.
		FileConfiguration c = BattlefieldAPI.getGameConfig(name).getConfig();
		boolean abort = false;
		
		if(!c.isSet("flagorder")){ BattleField.pl().getLogger().severe("ARGUMENT: flagorder HAS NOT BEEN SET");abort = true; }
		if(!c.isSet("spawnpoints.US")){ BattleField.pl().getLogger().severe("ARGUMENT: spawnpoints.US HAS NOT BEEN SET");abort = true; }
		if(!c.isSet("spawnpoints.RU")){ BattleField.pl().getLogger().severe("ARGUMENT: spawnpoints.RU HAS NOT BEEN SET");abort = true; }
		// Both teams get the same count. This happens before the abort check, so the counts are
		// updated even on an aborted start.
		if(c.isSet("tickets")){ this.RUT = c.getInt("tickets"); this.UST = RUT; }
		if(abort){ return null; }
		
		gameName = name;
		rnd = new Random();
		// The first US spawnpoint decides which world the game runs in; every non-player entity in
		// that world is removed before the flags and vehicles are placed.
		Location vl = Utils.StrToLoc(BattlefieldAPI.getGameConfig(gameName).getConfig().getStringList("spawnpoints.US").get(0));
		freeze = true;
		for(Entity e : vl.getWorld().getEntities()){ if (!(e instanceof Player)) e.remove(); }
		for(String s : BattlefieldAPI.getGameConfig(gameName).getConfig().getString("flagorder").split(",")){
			String l = BattlefieldAPI.getGameConfig(gameName).getConfig().getString("flags." + s);
			Location loc = Utils.StrToLoc(l.split(":")[0]);
			BFFlag f = BattlefieldAPI.createFlag(loc, Integer.parseInt(l.split(":")[1]));
			
			// Builds a 10-block fence column upward from the flag's centred location, before the
			// flag itself is created.
			for(int x = 0; x <10; x++){
				loc.getWorld().getBlockAt(loc.getBlockX(), loc.getBlockY()+x, loc.getBlockZ()).setType(Material.FENCE);
			}
			f.createFlag();
			flags.put(s, f);
		}
		
		// Each vehicle type spawns once per listed location; a type with no list gets no vehicles.
		if (BattlefieldAPI.getGameConfig(gameName).getConfig().isSet("spawnpoints.jeep")) {
			for (String s : BattlefieldAPI.getGameConfig(gameName).getConfig().getStringList("spawnpoints.jeep")) {
				BattlefieldAPI.spawnVehicle(VehicleType.JEEP, Utils.StrToLoc(s));
			}
		}
		if (BattlefieldAPI.getGameConfig(gameName).getConfig().isSet("spawnpoints.tank")) {
			for (String s : BattlefieldAPI.getGameConfig(gameName).getConfig().getStringList("spawnpoints.tank")) {
				BattlefieldAPI.spawnVehicle(VehicleType.TANK, Utils.StrToLoc(s));
			}
		}

		if (BattlefieldAPI.getGameConfig(gameName).getConfig().isSet("spawnpoints.plane")) {
			for (String s : BattlefieldAPI.getGameConfig(gameName).getConfig().getStringList("spawnpoints.plane")) {
				BattlefieldAPI.spawnVehicle(VehicleType.PLANE, Utils.StrToLoc(s));
			}
		}

		if (BattlefieldAPI.getGameConfig(gameName).getConfig().isSet("spawnpoints.heli")) {
			for (String s : BattlefieldAPI.getGameConfig(gameName).getConfig().getStringList("spawnpoints.heli")) {
				BattlefieldAPI.spawnVehicle(VehicleType.HELI, Utils.StrToLoc(s));
			}
		}
		setupScoreBoard();
		return vl.getWorld();
	}
	
	/**
	 * Spawns every player of both teams at their team spawnpoints, marks them PLAYING and creates
	 * their sidebar objective. reloadScoreboard then fills in the objective.
	 */
	public void setupScoreBoard(){
		HashMap<String, String> hm = new HashMap<String, String>();
		for(String s : flags.keySet()){
			hm.put(s, flags.get(s).getTeam());
		}
		
		for(Player p: BattlefieldAPI.getTeamPlayers("RU")){ spawnPlayer(p, "RU");
			PlayerData pd = BattlefieldAPI.getPlayerData(p);
			pd.createObjective("tickets", "tickets", DisplaySlot.SIDEBAR, LanguageData.prefix);
			BattlefieldAPI.setPlayerState(p, PlayerState.PLAYING);
		}
		for(Player p: BattlefieldAPI.getTeamPlayers("US")){ spawnPlayer(p, "US");
			PlayerData pd = BattlefieldAPI.getPlayerData(p);
			pd.createObjective("tickets", "tickets", DisplaySlot.SIDEBAR, LanguageData.prefix);
			BattlefieldAPI.setPlayerState(p, PlayerState.PLAYING);
		}

		reloadScoreboard();
	}
	
	/**
	 * Writes each player's sidebar. Tickets are shown as scores, with the player's own team in
	 * aqua and the other in gold, a blank line at score 0, and the flag lines at negative scores
	 * beneath it.
	 */
	public void reloadScoreboard(){
		HashMap<String, String> hm = new HashMap<String, String>();
		for(String s : flags.keySet()){
			hm.put(s, flags.get(s).getTeam());
		}
		
		for(Player p: BattlefieldAPI.getTeamPlayers("RU")){
			PlayerData pd = BattlefieldAPI.getPlayerData(p);
			pd.setScore(DisplaySlot.SIDEBAR, RUT, ChatColor.AQUA+"RU Tickets:");
			pd.setScore(DisplaySlot.SIDEBAR, UST, ChatColor.GOLD+"US Tickets:");
			pd.setScore(DisplaySlot.SIDEBAR, 0, ChatColor.GOLD+"  ");
			setFlagsScoreboard(pd, hm);
			
			pd.reloadScoreBoard();
		}
		for(Player p: BattlefieldAPI.getTeamPlayers("US")){
			PlayerData pd = BattlefieldAPI.getPlayerData(p);
			pd.setScore(DisplaySlot.SIDEBAR, RUT, ChatColor.GOLD+"RU Tickets:");
			pd.setScore(DisplaySlot.SIDEBAR, UST, ChatColor.AQUA+"US Tickets:");
			pd.setScore(DisplaySlot.SIDEBAR, 0, ChatColor.GOLD+"  ");
			
			setFlagsScoreboard(pd, hm);
			pd.reloadScoreBoard();
		}
	}
	/**
	 * Remembers, per player, the colour each flag line was last written with. A sidebar line's
	 * text includes its colour, so the old line can only be reset by rebuilding that exact text.
	 */
	public HashMap<UUID, HashMap<String, ChatColor>> flagscolors = new HashMap<UUID, HashMap<String, ChatColor>>();

	
	/**
	 * Gives the flags scores from -n up to -1 in the iteration order of hm. For example, with 3
	 * flags they get -3, -2 and -1. The colour is aqua when the flag's team is the player's own,
	 * white for NONE and gold otherwise.
	 */
	public void setFlagsScoreboard(PlayerData pd, HashMap<String, String> hm){
		Collection<BFFlag> c = flags.values();
		int x = -c.size();
		String t = BattlefieldAPI.getTeam(pd.getPlayer());
		HashMap<String, ChatColor> hmc = new HashMap<String, ChatColor>();
		HashMap<String, ChatColor> newhmc = new HashMap<String, ChatColor>();
		// On a player's first call there is no stored colour, so it is derived from the current
		// state; the reset below then targets text that was never written.
		if(!flagscolors.containsKey(pd.getUUID())){
			for(String s : hm.keySet()){
				String team = hm.get(s);
				ChatColor cc = ChatColor.GOLD;
				if(team.equalsIgnoreCase(t)){ cc = ChatColor.AQUA; }
				else if(team.equalsIgnoreCase("NONE")){ cc = ChatColor.WHITE; }
				hmc.put(s, cc);
			}
		}else{
			hmc = flagscolors.get(pd.getUUID());
		}
		
		for(String s : hm.keySet()){
			String team = hm.get(s);
			ChatColor cc = ChatColor.GOLD;
			
			if(team.equalsIgnoreCase(t)){ cc = ChatColor.AQUA; }
			else if(team.equalsIgnoreCase("NONE")){ cc = ChatColor.WHITE; }
			
			// Removes the line as it was last coloured before adding it with the current colour;
			// without this, a flag that changes hands would show twice.
			pd.resetScore(DisplaySlot.SIDEBAR, hmc.get(s)+s);
			pd.setScore(DisplaySlot.SIDEBAR, x, cc+s);
			newhmc.put(s, cc);
			x++;
		}
		flagscolors.put(pd.getUUID(), newhmc);
	}
	
	/**
	 * The ten chat lines for the current second; entries that no branch fills stay null.
	 */
	public String[] s;
	
	/**
	 * Countdown: time 0 shows the first stage of the name, times 3 to 6 show 3, 2, 1 and GO! while
	 * more of the name is revealed, time 7 shows the full name, clears bar messages and lifts the
	 * freeze, and time 8 blanks the lines. Lines go out only while time < 9; flags update on every
	 * call.
	 */
	public void onGameSecond(int time) {
		s = new String[10];
		if(time == 0){ s[3] = getStageName(0); }
		else if(time == 3){ s[2] = ChatColor.DARK_AQUA+"                       3"; s[3] = getStageName(1);  }
		else if(time == 4){ s[2] = ChatColor.DARK_AQUA+"                       2";  s[3] =  getStageName(2); }
		else if(time == 5){ s[2] = ChatColor.DARK_AQUA+"                       1";  s[3] =  getStageName(3); }
		else if(time == 6){ s[2] = ChatColor.DARK_AQUA+"                       GO!";  s[3] =  getStageName(4); }
		else if(time == 7){ s[3] =  getStageName(5); 
			if(BattleField.pl().barapi){ for(Player p : BattlefieldAPI.getAllPlayers()) BattleField.pl().bam.removeMessage(p); }
			 freeze = false; }
		else if(time == 8){ s[2] = ChatColor.DARK_AQUA+""; s[3] = ChatColor.DARK_AQUA+""; s[2] = ChatColor.DARK_AQUA+""; s[3] = ChatColor.DARK_AQUA+""; }
		
		
		if(time < 9){
			Thread one = new Thread() {
				@Override
				public void run() { sendMessages(s); }
			};
			one.start();
		}
		
		UpdateFlags();
	}
	
	/**
	 * Reveals the game name in proportion to stage/5. Characters up to index (int)(stage/5*length)
	 * are plain and the rest carry MAGIC. For example, a 10-character name at stage 2 gives 4, so
	 * indices 0 to 4 are plain. Stage 5 reveals all of it, and stage 0 still shows the first
	 * character.
	 */
	public String getStageName(int stage){
		String gn = BattlefieldAPI.getGameConfig(gameName).getName();
		double d = ((double) stage/5)*gn.length();
		Integer i = (int) d;
		String nw = "";
		for(int x = 0; x < gn.length(); x ++){
			if(x <= i){ nw+= gn.charAt(x); }
			else{ nw += ChatColor.MAGIC+""+gn.charAt(x); }
		}
		return "                       "+nw;
	}
	
	/**
	 * Sends all ten entries, in order, to every player in the game.
	 */
	public void sendMessages(String[] lines){
		for(Player p : BattlefieldAPI.getAllPlayers()){
			for(int o = 0; o < 10; o++){ p.sendMessage(lines[o]); }
		}
	}
	
	/**
	 * For each flag in flagorder, every PLAYING player within 10 blocks moves the stance 5 toward
	 * their own side, so effects stack. For example, two US players and one RU player net +5. The
	 * bar progress is (stance+100)/2 for US and 100 minus that for RU: at stance 20, a US player
	 * sees 60.
	 */
	public void UpdateFlags(){
		// Starts with all players; everyone near some flag is removed, leaving those whose capture
		// bar should be cleared at the end.
		List<Player> l = new ArrayList<Player>(BattlefieldAPI.getAllPlayers());
		
		for(String s : BattlefieldAPI.getGameConfig(gameName).getConfig().getString("flagorder").split(",")){
			BFFlag f = flags.get(s);
			
			Boolean changed = false;
			// stance runs from -100 (held by RU) to 100 (held by US)
			int stance = f.getStance();
			
			HashMap<Player, Object[]> m = new HashMap<Player, Object[]>();
			List<Player> us = new ArrayList<Player>();
			List<Player> ru = new ArrayList<Player>();
			// Each player's step sees the stance as already changed by the players handled before
			// them in this loop.
			for(Player p : getNearbyPlayers(f.getFlagLocation())){
				if (!BattlefieldAPI.isPlaying(p)) { continue; }
				if (BattlefieldAPI.getPlayerState(p) != PlayerState.PLAYING) { continue; }
				String t = BattlefieldAPI.getTeam(p);
				float fl = 0;
				
				if(t.equalsIgnoreCase("US")){
					// Stops moving once the stance equals 100 exactly; in that case the player is
					// told the flag is theirs and no change is recorded.
					if(stance != 100){ 
						stance += 5;
						fl = ((float) (stance+100)) / 2;
						
						m.put(p, new Object[] {(ChatColor.GOLD+"You are now capturing "+s+"!"),fl});
						changed = true;
					}else{
						fl = 100;
						m.put(p, new Object[] {(ChatColor.GREEN+"The flag "+s+" is yours!"),fl});
					}
					us.add(p);
				}else if(t.equalsIgnoreCase("RU")){
					if(stance != -100){ 
						stance -= 5;
						fl = 100 - ((float) (stance+100)) / 2;
						
						m.put(p, new Object[] {(ChatColor.GOLD+"You are now capturing "+s+"!"),fl});
						changed = true;
					}else{
						fl = 100;
						m.put(p, new Object[] {(ChatColor.GREEN+"The flag "+s+" is yours!"),fl});
					}
					ru.add(p);
				}
				l.remove(p);
			}
			for(Player p : m.keySet()){
				Object[] mes = m.get(p);
				// A flag message only replaces an existing bar message if that message is also a
				// flag message, so respawn or capture announcements are not overwritten.
				if(!String.valueOf(mes[0]).equalsIgnoreCase("NONE")){
					if(BattleField.pl().bam.hasMessage(p)){
						if(flagStringCheck(BattleField.pl().bam.getMessage(p))){
							BattleField.pl().bam.addMessage(p, String.valueOf(mes[0]), (float) mes[1]);
							}
					}else{
						BattleField.pl().bam.addMessage(p, String.valueOf(mes[0]), (float) mes[1]);
					}
				}
			}
			if(changed){
				// updateFlag receives the new stance and reports what kind of change, if any, it
				// caused; sendFlagMessages acts only on the four conversions it knows.
				sendFlagMessages(f.updateFlag(stance), s, us, ru);
			}
		}
		if(BattleField.pl().barapi){
			// Players who left every capture zone lose their flag bar message, while other bar
			// messages are kept.
			for(Player p : l){
				if(BattleField.pl().bam.hasMessage(p)){
					String m = BattleField.pl().bam.getMessage(p);
					if(flagStringCheck(m)){ BattleField.pl().bam.removeMessage(p);}
				}
			}
		}
		l.clear();
	}
	
	/**
	 * Announces a capture or a neutralisation. Players of the acting team who were in the zone
	 * this second get an event and XP: 200 for a capture and 50 for neutralising. Any other
	 * conversion returns before the scoreboard is reloaded.
	 */
	public void sendFlagMessages(BFFlagConvertion f,String s, List<Player> us, List<Player> ru){
		String usm = "", rum = "";
		if(f == BFFlagConvertion.FROM_NEUTRAL_TO_US){ 
			rum = ChatColor.RED+"The Americans have captured "+s+"!";
			usm = ChatColor.GREEN+"Your team has captured "+s+"!";
			for(Player p : us){ BattlefieldAPI.getPlayerData(p).AddEvent("Flag Capture 200"); BattlefieldAPI.getPlayerData(p).addXP(200); }
		}else if(f == BFFlagConvertion.FROM_NEUTRAL_TO_RU){ 
			usm = ChatColor.RED+"The Russians have captured "+s+"!";
			rum = ChatColor.GREEN+"Your team has captured "+s+"!";
			for(Player p : ru){ BattlefieldAPI.getPlayerData(p).AddEvent("Flag Capture 200"); BattlefieldAPI.getPlayerData(p).addXP(200); }
		}else if(f == BFFlagConvertion.FROM_RU_TO_NEUTRAL){ 
			rum = ChatColor.RED+"Your team lost "+s+"!";
			usm = ChatColor.GREEN+"The Russians lost "+s+"!";
			for(Player p : us){ BattlefieldAPI.getPlayerData(p).AddEvent("Flag Neutra 50"); BattlefieldAPI.getPlayerData(p).addXP(50); }
		}else if(f == BFFlagConvertion.FROM_US_TO_NEUTRAL){ 
			usm = ChatColor.RED+"Your team lost "+s+"!";   
			rum = ChatColor.GREEN+"The Americans lost "+s+"!";
			for(Player p : ru){ BattlefieldAPI.getPlayerData(p).AddEvent("Flag Neutra 50"); BattlefieldAPI.getPlayerData(p).addXP(50); }
		}else { return; }
		reloadScoreboard();
		for(Player p : BattlefieldAPI.getTeamPlayers("US")){
			// With the bar enabled, the announcement shows on the bar for 3; otherwise it goes to
			// chat.
			if(BattleField.pl().barapi){ BattleField.pl().bam.addMessage(p, usm, 3, false); }
			else{  BattlefieldAPI.getPlayerData(p).sendMessage(usm); }
		}
		for(Player p : BattlefieldAPI.getTeamPlayers("RU")){
			if(BattleField.pl().barapi){ BattleField.pl().bam.addMessage(p, rum, 3, false); }
			else{ BattlefieldAPI.getPlayerData(p).sendMessage(rum); }
		}
	}
	
	/**
	 * True only for the two flag-progress texts written by UpdateFlags, so bar messages from
	 * elsewhere are left alone.
	 */
	public boolean flagStringCheck(String s){
		if (!s.startsWith(ChatColor.GREEN+"The flag ") && !s.startsWith(ChatColor.GOLD+"You are now capturing "))return false;
		return true;
	}
	
	public List<Player> getNearbyPlayers(Location loc){
		List<Player> l = new ArrayList<Player>();
		for(Player p : BattlefieldAPI.getAllPlayers()){
			// A player counts only when in the same world, compared by name, and within 10 blocks
			// of the flag location.
			if(p.getWorld().getName().equalsIgnoreCase(loc.getWorld().getName()) && loc.distance(p.getLocation()) <= 10){
				l.add(p);
			}
		}
		return l;
	}
	
	/**
	 * Integer division of the team's tickets: 500 tickets give 62. Any team other than RU reads US
	 * tickets.
	 */
	public Integer getLifesWidth(String t){
		if(t.equalsIgnoreCase("RU")){
			return RUT/8;
		}else{
			return UST/8;
		}
	}
	/**
	 * Lists the flag names in flagorder. A flag is aqua when held by team t and gold otherwise,
	 * including neutral flags. The leading padding is trimmed away.
	 */
	public String flags(String t){
		String flags = "     ";
		for(String s : BattlefieldAPI.getGameConfig(gameName).getConfig().getString("flagorder").split(",")){
			ChatColor cc = ChatColor.WHITE;
			
			
			BFFlag f = this.flags.get(s);
			if((f.getTeam().equalsIgnoreCase("RU") && t.equalsIgnoreCase("RU")) || (f.getTeam().equalsIgnoreCase("US") && t.equalsIgnoreCase("US"))){ cc = ChatColor.AQUA; }
			else { cc = ChatColor.GOLD; }
			
			flags += ""+cc+""+s+"  ";
		}
		return flags.trim();
	}
	/**
	 * The tickets taken at each player's latest death, kept so that a revive can refund them;
	 * respawning with the bone drops the entry.
	 */
	HashMap<UUID, Integer> hm = new HashMap<UUID, Integer>();
	
	@EventHandler
	public void onPlayerDeath(final BFPlayerDeathEvent evt) {
		final Player p = evt.getVictim();
		spawnloc.put(p, BattlefieldAPI.getTeam(p));
		int i;
		
		// getFlagSize counts by the sign of the stance, so a flag only partly pushed toward the
		// enemy already raises the cost.
		if(BattlefieldAPI.getTeam(p).equalsIgnoreCase("US")){ i = 1+getFlagSize("RU"); UST -= i; }
		else{ i =1+getFlagSize("US"); RUT -= i;}
		reloadScoreboard();
		
		
		hm.put(p.getUniqueId(), i);
		CheckGameEnd();
		
		// Resets the respawn target to the team key in upper case, which matches the
		// spawnpoints.US and spawnpoints.RU config keys.
		if(BattlefieldAPI.getTeam(p).equalsIgnoreCase("us")){ spawnloc.put(p, "US"); }
		else if(BattlefieldAPI.getTeam(p).equalsIgnoreCase("ru")){ spawnloc.put(p, "RU"); }
		Utils.ClearInventory(p);
		p.updateInventory();
		
		final ItemStack is = new ItemStack(Material.BONE, 1);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(ChatColor.GREEN+"Click To Respawn!");
		is.setItemMeta(im);
		
		ItemStack is1 = new ItemStack(Material.FENCE, 1);
		ItemMeta im1 = is1.getItemMeta();
		im1.setDisplayName(ChatColor.AQUA+"Spawnpoints");
		is1.setItemMeta(im1);

		
		p.getInventory().addItem(BattleField.pl().getMenuItem());
		p.getInventory().addItem(is1);
		
		BattleField.pl().bam.addMessage(p, ChatColor.AQUA + "Wait to respawn...", 5, true);
		// The respawn bone only reaches slot 7 after 5 seconds (100 ticks), which makes that the
		// shortest respawn delay. It is given on the server's thread.
		BattlefieldAPI.battlefieldDelayedTask(this, new Runnable(){
			@Override
		    public void run() {
				p.getInventory().setItem(7, is);
		    }
		}, 100L);
	}
	
	/**
	 * Builds a 27-slot menu. Slot 0 holds the player's own base, slots 1 to n the flags in order,
	 * slot n+1 the enemy base, and slots 18 upward the squadmates' heads. With 3 flags, for
	 * example, the slots are base 0, flags 1 to 3 and enemy base 4. Only aqua and dark aqua clay
	 * is accepted by onPlayerInventory.
	 */
	public Inventory getSpawnPoints(Player p){
		Inventory inv = Bukkit.createInventory(null, 27, ChatColor.AQUA + "Click to choose spawnpoint!");
		String s = BattlefieldAPI.getTeam(p);
		for(int x = 0; x <= flags.size()+2; x++){
			if(x == 0){ 
				if(s.equalsIgnoreCase("US")){ inv.setItem(0, getIS(Material.STAINED_CLAY, 1, (byte)11, ChatColor.DARK_AQUA+"US BASE")); }
				else{ inv.setItem(0, getIS(Material.STAINED_CLAY, 1, (byte)11, ChatColor.DARK_AQUA+"RU BASE")); }}
			else if(x == flags.size()+2){
				if(s.equalsIgnoreCase("US")){ inv.setItem(flags.size()+1, getIS(Material.STAINED_CLAY, 1, (byte)1, ChatColor.GOLD+"RU BASE")); }
				else{ inv.setItem(flags.size()+1, getIS(Material.STAINED_CLAY, 1, (byte)1, ChatColor.GOLD+"US BASE")); }}
			else{
				// At x = n+1 getFlag returns null and the slot is skipped; the enemy base is
				// written into it when x reaches n+2.
				BFFlag f = getFlag(x-1);
				if(f != null){ 
					String fn = getFlagName(f);
					if(f.getTeam().equalsIgnoreCase("US") && BattlefieldAPI.getTeam(p).equalsIgnoreCase("US")){ inv.setItem(x, getIS(Material.STAINED_CLAY, 1, (byte)3, ChatColor.AQUA+fn)); }
					else if(f.getTeam().equalsIgnoreCase("RU") && BattlefieldAPI.getTeam(p).equalsIgnoreCase("RU")){ inv.setItem(x, getIS(Material.STAINED_CLAY, 1, (byte)3, ChatColor.AQUA+fn)); }
					else if(f.getTeam().equalsIgnoreCase("NONE")){ inv.setItem(x, getIS(Material.STAINED_CLAY, 1, (byte)0, ChatColor.WHITE+fn)); }
					else{ inv.setItem(x, getIS(Material.STAINED_CLAY, 1, (byte)4, ChatColor.GOLD+fn)); }
				}
			}
		}
		int x = 0;
		for(Player pla: BattlefieldAPI.getSquad(p).getPlayers()){
			if(pla == null || pla==p)continue;
			ItemStack is = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
			SkullMeta im = (SkullMeta) is.getItemMeta();
			im.setOwner(pla.getName());
			// Green marks a squadmate who can be spawned on; onPlayerInventory ignores heads with
			// any other colour.
			if(!BattlefieldAPI.isPlaying(pla) || BattlefieldAPI.getPlayerState(pla) != PlayerState.PLAYING) { im.setDisplayName(ChatColor.RED+""+pla.getName()); }
			else { im.setDisplayName(ChatColor.GREEN+""+pla.getName()); }
			is.setItemMeta(im);
			inv.setItem(x+18, is);
			x++;
		}
		return inv;
	}
	
	/**
	 * Reverse lookup by identity; returns "NONE" when the flag is not in the map.
	 */
	public String getFlagName(BFFlag f){
		for(Map.Entry<String, BFFlag> e: this.flags.entrySet()){ if(e.getValue() == f){ return e.getKey(); } }
		return "NONE";
	}
	
	/**
	 * Zero-based index in flagorder order; returns null when i is out of range.
	 */
	public BFFlag getFlag(int i){
		int x = 0;
		for(BFFlag f : flags.values()){
			if(x == i){ return f; }
			x++;
		}
		return null;
	}
	
	@EventHandler
	public void onPlayerRevive(BFPlayerReviveEvent evt){
		Player p = evt.getWho();
		if(hm.containsKey(p.getUniqueId())){
			if(BattlefieldAPI.getTeam(p).equalsIgnoreCase("US")){ UST += hm.get(p.getUniqueId());}
			else{ RUT += hm.get(p.getUniqueId());}
			hm.remove(p.getUniqueId());
		}
		reloadScoreboard();
	}
	
	/**
	 * Counts flags whose stance leans toward the team: positive for US and negative for RU. Any
	 * other team name counts 0.
	 */
	public Integer getFlagSize(String team){
		Integer i = 0;
		for(BFFlag f : flags.values()){
			if(f.getStance() > 0 && team.equalsIgnoreCase("US")){ i++; }
			else if(f.getStance() < 0 && team.equalsIgnoreCase("RU")){ i++; }
		}
		return i;
	}
	
	/**
	 * The data byte selects the clay colour in the spawn menu.
	 */
	public ItemStack getIS(Material m, int am, byte b, String name){
		ItemStack is = new ItemStack(m, am, b);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(name);
		is.setItemMeta(im);
		return is;
	}
	
	/**
	 * US is tested first, so RU wins if both counts are at or below zero.
	 */
	public void CheckGameEnd(){
		if(UST <= 0){ BattlefieldAPI.endGame("RU");}
		else if(RUT <= 0){ BattlefieldAPI.endGame("US");}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent evt){
		Player p = evt.getPlayer();
		if(freeze){
			Location l1 = evt.getFrom();
			Location l2 = evt.getTo();
			if(l1.getBlockX() != l2.getBlockX() || l1.getBlockZ() != l2.getBlockZ()){
				p.teleport(Utils.center(l1)); }
		}
	}
	
	@EventHandler
	public void onPlayerChooseSpawn(PlayerInteractEvent evt){
		Player p = evt.getPlayer();
		if(p.getItemInHand() != null && p.getItemInHand().getType() != Material.AIR){
		ItemStack is = p.getItemInHand();
			if(spawnloc.containsKey(p) && BattlefieldAPI.getPlayerState(p) == PlayerState.RESPAWNING){
				evt.setCancelled(true);
				if(is.getType() == Material.BONE){
					  spawnPlayer(p, spawnloc.get(p));
					  // Once respawned, a later revive can no longer refund this death's tickets.
					  if(hm.containsKey(p.getUniqueId()))
						  hm.remove(p.getUniqueId());
					  p.setFlying(false);
					  p.setAllowFlight(false);
					return;
				}else if(is.getType() == Material.FENCE){ p.openInventory(getSpawnPoints(p)); }
			}
			// The compass is recognised by the display name that setItemStack gives it.
			if(is.hasItemMeta() && is.getItemMeta().hasDisplayName() && is.getItemMeta().getDisplayName().startsWith(ChatColor.AQUA+"Points to flag: ")){
				int i = 1;
				if(compas.containsKey(p.getUniqueId())){ i = compas.get(p.getUniqueId());}
				
				if (evt.getAction() != Action.LEFT_CLICK_AIR && evt.getAction() != Action.LEFT_CLICK_BLOCK) {
					// Wraps at both ends. With 3 flags, going forward from 3 gives 1, and going
					// back from 1 gives 3.
					if (i == flags.size()) { i = 1; }
					else{ i++; }
				}else{
					if (i == 1) { i = flags.size(); }
					else { i--; }
				}
				setItemStack(p, i);
				compas.put(p.getUniqueId(), i);
				
				
			}
		}
	}
	
	@EventHandler
	public void onPlayerInventory(InventoryClickEvent evt){
		if(evt.getInventory().getTitle().equalsIgnoreCase(ChatColor.AQUA+"Click to choose spawnpoint!")){
			if(evt.getWhoClicked() instanceof Player){
				Player p = (Player) evt.getWhoClicked();
				ItemStack is = evt.getCurrentItem();
				evt.setCancelled(true);
				if(is == null) return;
				if(is.getType() == Material.STAINED_CLAY &&(is.getItemMeta().getDisplayName().startsWith(ChatColor.AQUA+"") ||
						is.getItemMeta().getDisplayName().startsWith(ChatColor.DARK_AQUA+""))){
					String s = ChatColor.stripColor(is.getItemMeta().getDisplayName());
					if(BattleField.pl().barapi){ BattleField.pl().bam.addMessage(p, ChatColor.GREEN+"You will spawn at "+ChatColor.GRAY+s+ChatColor.GREEN+"!", 3, false); }
					else{ BattlefieldAPI.getPlayerData(p).sendMessage(ChatColor.GREEN+"You will spawn at "+ChatColor.GRAY+s+ChatColor.GREEN+"!");}
					// "US BASE" becomes "US", which spawnPlayer reads as spawnpoints.US; a flag
					// name is kept as is, giving spawnpoints.<flag>.
					if(s.contains("BASE")){ spawnloc.put(p, s.replace("BASE", "").trim()); }
					else{ spawnloc.put(p, s.trim());}
				}else if(is.getType() == Material.SKULL_ITEM && is.getItemMeta().getDisplayName().startsWith(ChatColor.GREEN+"")){
					String s = ChatColor.stripColor(is.getItemMeta().getDisplayName());
					Player player = Bukkit.getPlayer(s);
					if(player == null || BattlefieldAPI.getPlayerState(player) != PlayerState.PLAYING || player.isInsideVehicle()){
						ItemStack ism = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
						SkullMeta im = (SkullMeta) ism.getItemMeta();
						im.setOwner(s);
						im.setDisplayName(ChatColor.GOLD+s);
						// An unavailable squadmate's head is given a gold name, so clicking it
						// again fails the green check.
						is.setItemMeta(im);
						p.sendMessage(LanguageData.prefix+ChatColor.RED+""+s+" is currently not available. (either death or in a vehicle)");
						return;
					}
					
					spawnloc.put(p, "p:"+s);
					if(BattleField.pl().barapi){ BattleField.pl().bam.addMessage(p, ChatColor.GREEN+"You will spawn near "+ChatColor.GRAY+s+ChatColor.GREEN+"!", 3, false); }
					else{ BattlefieldAPI.getPlayerData(p).sendMessage(ChatColor.GREEN+"You will spawn near "+ChatColor.GRAY+s+ChatColor.GREEN+"!");}
				}
			}
		}
	}
	
	@EventHandler
	public void onplayerChat(BFPlayerChatEvent evt){
		// Chat is cancelled for everyone while the countdown freeze lasts.
		if(freeze) evt.setCancelled(true);
	}
	
	/**
	 * Marks the player PLAYING, resolves the target to a location, spawns them there and gives
	 * them the flag compass. A "p:<name>" target uses that player's current location; any other
	 * target is a spawnpoints key. This needs rnd, which is set in onGameStart.
	 */
	public void spawnPlayer(Player p, String locs){
		BattlefieldAPI.setPlayerState(p, PlayerState.PLAYING);
		Location loc;
		// A squadmate who has left since being chosen sends the player to the team's spawnpoints.
		if(locs.startsWith("p:") && Bukkit.getPlayer(locs.replace("p:", "")) == null){ locs = BattlefieldAPI.getTeam(p); }
		if(locs.startsWith("p:")){ loc = Bukkit.getPlayer(locs.replace("p:", "")).getLocation(); }
		else{
			List<String> l = BattlefieldAPI.getGameConfig(gameName).getConfig().getStringList("spawnpoints."+locs);
			// Picks a random entry from spawnpoints.<key>, the key being a team, a flag name or a
			// base name. A flag with no spawnpoints of its own gives the team's.
			if(l.isEmpty()){ l = BattlefieldAPI.getGameConfig(gameName).getConfig().getStringList("spawnpoints."+BattlefieldAPI.getTeam(p)); }
			// Picks uniformly from the list, which must hold at least one entry by this point.
			loc = Utils.StrToLoc(l.get(rnd.nextInt(l.size())));
		}
		BattlefieldAPI.spawnPlayer(p, loc);
		
		// The compass keeps its remembered flag index across respawns and starts at 1.
		int i = 1;
		if(compas.containsKey(p.getUniqueId())){ i = compas.get(p.getUniqueId());}
		compas.put(p.getUniqueId(), i);
		setItemStack(p, i);
	}
	/**
	 * One-based flag index that each player's compass points to.
	 */
	private HashMap<UUID, Integer> compas = new HashMap<UUID, Integer>();
	
	public void setItemStack(Player p){ setItemStack(p, 1); }
	
	/**
	 * Puts the named compass in hotbar slot 8 and points it at the flag location, which is
	 * converted to its string form and back.
	 */
	public void setItemStack(Player p, Integer i){
		ItemStack is = new ItemStack(Material.COMPASS, 1);
		ItemMeta im = is.getItemMeta();
		String[] s = getFlagNumber(i);
		im.setDisplayName(ChatColor.AQUA+"Points to flag: "+s[0]);
		is.setItemMeta(im);
		p.getInventory().setItem(8, is);
		p.updateInventory();
		p.setCompassTarget(Utils.StrToLoc(s[1]));
	}
	
	/**
	 * One-based index in flags order; returns the flag's name and its location string, or null
	 * when i is out of range.
	 */
	public String[] getFlagNumber(int i){
		int x = 0;
		for(String s : flags.keySet()){
			x++;
			if(x == i){ return new String[] {s, Utils.LocToString(flags.get(s).getFlagLocation())}; }
		}
		return null;
	}
	
	@Override
	public void spawnNewPlayer(Player p, String team) {
		PlayerData pd = BattlefieldAPI.getPlayerData(p);
		pd.createObjective("tickets", "tickets", DisplaySlot.SIDEBAR, LanguageData.prefix);
		reloadScoreboard();
		spawnPlayer(p, team.toUpperCase());
	}
	
}
