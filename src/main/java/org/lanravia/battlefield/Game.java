/*
 * Runs one two-team battle round from lobby to restart. It loads map names from the plugin's maps
 * folder, counts down a lobby with map voting, then splits participants into "US" and "RU" squads
 * of up to five and starts the chosen game type. At the end it saves player data, returns everyone
 * to the lobby and schedules map regeneration and a restart command. A single repeating scheduler
 * task started by StartTimer counts seconds in time and sends each tick to onPreGameSecond or
 * onGameSecond depending on inGame. The players map, the squads map and the name-to-team cache are
 * shared by the team, squad, scoreboard and end-of-game methods.
 */
package org.lanravia.battlefield;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scoreboard.DisplaySlot;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.MapRegen;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.filemanagers.GameData;
import org.lanravia.battlefield.filemanagers.LanguageData;
import org.lanravia.battlefield.filemanagers.PlayerData;
import org.lanravia.battlefield.listeners.GameLoaderListener;
import org.lanravia.battlefield.listeners.TagListener;
import org.lanravia.battlefield.modules.GameType;
import org.lanravia.battlefield.types.BFSquad;

public class Game {
    private BattleField pl;
    private List<String> maps = new ArrayList<String>();
    private GameType currentgame;
    private String currentgamename;
    /**
     * Scheduler id of the repeating per-second task; null until the first StartTimer, and used
     * there to cancel the previous task.
     */
    private Integer ID = null;
    /**
     * Seconds since the timer last (re)started, reset to 0 by every StartTimer and compared with
     * the pre-lobby-time and lobby-time config values.
     */
    private Integer time = null;
    private Boolean inGame = false;
    
    /**
     * Every participant keyed by UUID with their state; the teleport, scoreboard, countdown and
     * save loops all iterate these keys.
     */
    public HashMap<UUID, PlayerState> players = new HashMap<UUID, PlayerState>();
    /**
     * One vote per player: UUID to the map name they voted for.
     */
    private HashMap<UUID, String> playervotes = new HashMap<UUID, String>();
    /**
     * Vote count per map name, seeded with 0 for every available map by resetVotes; addVote and
     * removeVote rely on the name already being a key here.
     */
    private HashMap<String, Integer> mapvotes = new HashMap<String, Integer>();
    
    private HashMap<UUID, List<UUID>> parties = new HashMap<UUID, List<UUID>>();
    /**
     * Squad lists keyed by "US" and "RU"; getTeamPlayers derives team membership purely from these
     * lists.
     */
    public HashMap<String, List<BFSquad>> squads = new HashMap<String, List<BFSquad>>();
    
    public  GameLoaderListener gll;
    private World gameworld;
    
    public boolean voting;

    /**
     * Countdown template that may contain [time]; barmessagec is the text before [time], or the
     * whole message when there is none, e.g. "Starts in [time]s" gives "Starts in ". Both are
     * static and reset on each construction.
     */
    public static String barmessage;
    public static String barmessagec;
    
    public Game(BattleField instance) {
        pl = instance;
        
        barmessage = LanguageData.BAR_MESSAGE;
        if(barmessage.contains("[time]")) barmessagec = barmessage.substring(0, barmessage.indexOf("[time]")); else barmessagec = barmessage;
        
        
        LoadGames();
        // Voting, the timer and the loader listener only start when at least one map file was
        // found; otherwise the plugin stays idle.
        if (maps.size() > 0 && !maps.isEmpty()) {
            voting = true;
            StartPreGame(true);
            gll = new GameLoaderListener();            
            pl.getServer().getPluginManager().registerEvents(gll, pl);
        } else {
            pl.getLogger().info("No games found...");
            pl.getLogger().info("Battlefield will generate files, but won't start.");
        }
    }
    
    public Boolean isInGame() {
        return inGame;
    }
    
    public List<String> getAvailableMaps () {
        return maps;
    }
    
    /**
     * Set by the first EndGame call so later calls return at once; no code here sets it back to
     * false.
     */
    public boolean ends = false;
    
    /**
     * With complete true the lobby is fully reset (parties, votes, timer, teleport, empty squads);
     * with false only voting is reopened.
     */
    public void StartPreGame(boolean complete) {
        if (complete) { //Only reset parties/vote/location when this is true.
            parties.clear();
        	resetVotes();
            inGame = false;
            // Restarting the timer makes time count from 0 again, so the pre-lobby and lobby
            // deadlines are measured from this reset.
            this.StartTimer();
            Location lobby = Utils.StrToLoc(pl.getConfig().getString("lobby-location"));
            
            for (UUID u: players.keySet()) {
            	@SuppressWarnings("deprecation")
				Player p = Bukkit.getServer().getPlayer(u);
            	p.teleport(lobby);
            	p.sendMessage(LanguageData.getMessage(LanguageData.NOT_ENOUGH_PLAYERS, p));
            }
            
            // Fresh empty squad lists so team lookups during the lobby find no one.
            squads.put("US", new ArrayList<BFSquad>());
            squads.put("RU", new ArrayList<BFSquad>());         
        }
        voting = true;
    }
    
    /**
     * Registers the chosen game type as an event listener, restarts the timer and builds squads at
     * once; the round itself only begins 60 ticks (3 seconds at 20 ticks per second) later, and
     * until then inGame is false so ticks still reach onPreGameSecond.
     */
    public void StartGame() {
        pl.getServer().getPluginManager().registerEvents(currentgame, pl);
    	this.StartTimer();
        this.CombineParties();
    	
        
        Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable() {

            @Override
            public void run() {
                inGame = true;
            	parties.clear();
            	
            	setTagColors();
            	
            	// The below-name percent objective is only created when the tag API is absent;
            	// SetupLifeScoreboard returns early under the same condition.
            	if (!pl.tagapi) {
	            	for (UUID u: players.keySet()) {
	                    @SuppressWarnings("deprecation")
	                    Player p = Bukkit.getPlayer(u);
	            	    PlayerData pd = pl.getPlayerData(p);
	            	    pd.createObjective("pourcent", "pourcent", DisplaySlot.BELOW_NAME, "%");
	            	}
            	}
            	
            	SetupLifeScoreboard();
                // The game type prepares the map and returns its world; a null world ends the
                // round at once with "NONE", which selects END_MESSAGE.
                gameworld = currentgame.onGameStart(currentgamename);
                if (gameworld == null) {
                	EndGame("NONE", true);
                }
                // With Multiverse, every world other than the game world is unloaded.
                if (pl.multiverse) {
                    pl.mwm.unloadWorldsExcept(gameworld);
                }
            }
        }, 60);
    }
    
    /**
     * winner "RU" or "US" (any case) picks that team's message, anything else the generic end
     * message. force decides whether data is saved with true or false and whether the delayed
     * player and restart commands run.
     */
    public void EndGame(String winner, boolean force) {
    	if (ends) return;
    	ends = true;
    	String message;
    	if (winner.equalsIgnoreCase("RU")) {
    	    message = LanguageData.RU_MESSAGE;
    	} else if (winner.equalsIgnoreCase("US")) {
    	    message = LanguageData.US_MESSAGE;
    	} else {
    	    message = LanguageData.END_MESSAGE;
    	}
    	
    	// Iterates a copy of the keys, since setPlayerState below writes to players.
    	List<UUID> li = new ArrayList<UUID>(players.keySet());
    	for (UUID p : li) {
    		if (!force) pl.getPlayerData(Bukkit.getPlayer(p)).save(true);
    		else pl.getPlayerData(Bukkit.getPlayer(p)).save(false);
    		
    	}
    	// Covers every online player, not only participants; setPlayerState puts each one into
    	// players with the LOBBY state.
    	for (Player p : Bukkit.getServer().getOnlinePlayers()) {
    	    p.setFoodLevel(20);
    	    p.setHealth(20.0);
    	    this.setPlayerState(p, PlayerState.LOBBY);
    	    
    	    // A missing or unparsable lobby-location throws here; the catch tells the player and
    	    // the rest of the reset still runs.
    	    try {
    	        p.teleport(Utils.StrToLoc(BattleField.pl().getConfig().getString("lobby-location")));
    	    } catch (Exception e) {
    	        p.sendMessage(ChatColor.RED + "No spawnpoint defined!");
            }
    	    Utils.ClearInventory(p);
    	    p.getInventory().addItem(BattleField.pl().getMenuItem());
    	    p.updateInventory();
    	    
    	    p.sendMessage(message);
        	p.sendMessage(LanguageData.RESTART_MESSAGE);
    	}
    	
    	// Forced end: after 200 ticks (10 s) player-command runs for each online player with
    	// [player] and [message] filled in, then 60 ticks later the map is regenerated and
    	// restart-command is run. A normal end only regenerates the map.
    	if (force) {
    	    Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable() {

    	        @Override
    	        public void run() {
    	            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
    	                pl.getServer().dispatchCommand(pl.getServer().getConsoleSender(), pl.getConfig().getString("player-command").replace("[player]", p.getName()).replace("[message]", message));
                    }
    	            
    	            Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable() {

    	                @Override
    	                public void run() {
    	                    // pl.mapreset makes regeneration start at most once while it stays
    	                    // true.
    	                    if (gameworld != null && !pl.mapreset) {
    	                        pl.mapreset = true;
    	                        if (gameworld != null) {
    	                            new MapRegen(gameworld, gameworld.getName());
    	                        }
    	                    }
    	                    
    	                    pl.getServer().dispatchCommand(pl.getServer().getConsoleSender(), pl.getConfig().getString("restart-command"));
    	                }
    	            }, 60);
    	        }
    	    }, 200);
    	} else {
    	    if (gameworld != null && !pl.mapreset) {
                pl.mapreset = true;
                if (gameworld != null) {
                    new MapRegen(gameworld, gameworld.getName());
                }
            }
    	}
    }

    public static void run(String[] args) {

    
    }
    
    /**
     * Ensures only one timer runs: the old task is cancelled, then a task runs every 20 ticks (one
     * second) with no initial delay.
     */
    public void StartTimer() {
        if (ID != null) Bukkit.getScheduler().cancelTask(ID); //Cancel the running timer before starting a new one.
        
        time = 0;
        ID = Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {

            @Override
            public void run() {
                // time is incremented before dispatch, so the first tick handled sees time 1.
                time++;
                if (inGame) onGameSecond();
                else onPreGameSecond();
            }
        }, 0L, 20L);
    }
    
    public void onGameSecond() {
        currentgame.onGameSecond(time);
    }

    /**
     * Example with pre-lobby-time 30 and lobby-time 60: at 30 the map is chosen, announced and
     * voting closes; at 60 the game starts if minimum-players is met, else the lobby resets. At
     * time 15 the countdown shows secs 45 and f = (60-15)/60*100 = 75.
     */
    public void onPreGameSecond() {
    	if (time == pl.getConfig().getInt("pre-lobby-time")) {
        	getVoteResult();
        	for (UUID u: players.keySet()) {
        		@SuppressWarnings("deprecation")
        		Player p = Bukkit.getPlayer(u);
        		
        		if (pl.barapi) {
        			pl.bam.addMessage(p, LanguageData.MAP_CHOSEN.replace("[map]", currentgamename), 4, false);
        		}
        		else {
        			p.sendMessage(LanguageData.MAP_CHOSEN.replace("[map]", currentgamename));
        		}
        	}
        	// No return after this branch, so the countdown display below still runs on the second
        	// the map is chosen.
        	voting = false;
        }
        else if (time == pl.getConfig().getInt("lobby-time")) {
            if (players.size() >= pl.getConfig().getInt("minimum-players")) {
                StartGame();
                return;
            }
            else {
            	StartPreGame(true);
                return;
            }
        }
        // secs counts down to 0 at lobby-time; f is the percent of the lobby still left and drives
        // the bar fill.
        Integer secs = pl.getConfig().getInt("lobby-time") - time;
    	float f = (((float)pl.getConfig().getInt("lobby-time") - time) / pl.getConfig().getInt("lobby-time")*100);
    	String s = barmessage.replace("[time]", String.valueOf(secs));
    	// f only drops below 0 once time has passed lobby-time; that case makes the same
    	// start-or-reset decision as the exact match above.
    	if (f > 100) f = 100;
    	else if (f < 0) { f = 0;
    		if (players.size() >= pl.getConfig().getInt("minimum-players")) {
                StartGame();
                return;
            }
            else {
            	StartPreGame(true);
                return;
            }
    	}
    	for (UUID u: players.keySet()) {
            @SuppressWarnings("deprecation")
            Player p = Bukkit.getPlayer(u);
            if (pl.barapi) {
            	// With the bar API the bar text and fill are updated, passing last second's
            	// countdown text (secs+1) to startsMessage; without it the remaining seconds are
            	// shown as the player's experience level.
            	if (!pl.bam.hasMessage(p) || pl.bam.startsMessage(p, barmessage.replace("[time]", String.valueOf(secs+1)))) pl.bam.addMessage(p, s, f);
            }
            
            else p.setLevel(secs);
        }
        
    }
    
    
    
    
    /**
     * Alternates participants into two lists in key order, makes the first list RU and the second
     * US, then cuts each into squads of five. Example with 12 players: each side gets 6, split as
     * 5 + 1, named by Utils.getSquad of the current squad count. Any exception is logged and
     * restart-command is run.
     */
    public void CombineParties() {
        try {
	        //Standard just to be sure :)
	        squads.put("RU", new ArrayList<BFSquad>());
	        squads.put("US", new ArrayList<BFSquad>());
	        
	        Collection<List<UUID>> c = new ArrayList<List<UUID>>();
	        if (parties.values() != null && parties.values().size() > 0) {
	            c.addAll(parties.values());
	        }
	        
	        int teamIndex = 0;
	        List<List<Player>> teams = new ArrayList<List<Player>>();
	        
	        teams.add(new ArrayList<Player>());
	        teams.add(new ArrayList<Player>());
	        
	        
	        /*
	         * This for loop alternates the players between the two
	         * team lists.
	         * I use an integer and edit between 0 and 1 for the use in the
	         * get() method.
	         */
	        for(UUID u: players.keySet()) {
	            @SuppressWarnings("deprecation")
				Player p = Bukkit.getPlayer(u);
	            teams.get(teamIndex).add(p);
	            // Toggles between list 0 and list 1 so team sizes differ by at most one.
	            if (teamIndex == 0) teamIndex = 1; else teamIndex = 0;
	        }
	        
	        /*
	         * This loop gets the teams, then generate squads and finally loop on those and add it in the right place.
	         */
	        
	        boolean team = false;
	        for (List<Player> list: teams) {
	            // team is false on the first list and set true afterwards, so the lists map to RU
	            // then US.
	            String t = "RU";
	            
	            if (team) t = "US";
	            
	            BFSquad bfs = new BFSquad(new ArrayList<Player>());
	            int m = 1;
	            // At x = 5, 10, ... the full squad holding the previous five players is stored and
	            // a new one is started before player x is added.
	            for (int x = 0; x<list.size(); x++) {
	                //Actually start on x=1, but due the fact that we need to add the first p we use 0.
	                
	                if (x != 0 && (((m*x)%5)==0)) {
	                    //Since we use 5 per squad, thats why we use %5.
	                    
	                    //Set squad team.
	                    bfs.setTeam(t);  
	                    //Set squad name.
	                    bfs.setSquad(Utils.getSquad(squads.get(t).size()));
	                    //Get the already stored squads.
	                    List<BFSquad> temp = squads.get(t);
	                    //Add the finished squad to the squad to make it complete.
	                    temp.add(bfs);
	                    //Update the squads list with new data.
	                    squads.put(t, temp);
	                    //Update the bfs 
	                    bfs = new BFSquad(new ArrayList<Player>());
	                }
	                //This adds everything to the list.
	                bfs.addPlayer(list.get(x));
	            }
	            // The trailing partial squad is stored only if it has players; an empty team list
	            // therefore creates no squad at all.
	            if (bfs.getPlayers().size() == 0) {
	                //This means we dont need to add anything more.
	            } else {
	                //And the last update!
	                bfs.setTeam(t);
	                bfs.setSquad(Utils.getSquad(squads.get(t).size()));
	                
	                List<BFSquad> temp = squads.get(t);
	                temp.add(bfs);
	                squads.put(t, temp);
	            }
	            team = true;
	        }
        } catch(Exception e) {
            BattleField.pl().getLogger().warning("Prepare for an error and a waiting time below 0!!!;");
            BattleField.pl().getLogger().warning("This error is due to a bug in the matchmaking, send it to me (JaneDev) to fix this;");
            BattleField.pl().getLogger().warning("The matchmaking system is not tested with over 4 players...;");
            BattleField.pl().getLogger().warning("The server will now reload/restart!;");
            BattleField.pl().getLogger().warning("--------------------------------------------------");
            e.printStackTrace();
            BattleField.pl().getLogger().warning("--------------------------------------------------");
            pl.getServer().dispatchCommand(pl.getServer().getConsoleSender(), pl.getConfig().getString("restart-command"));
        }

    }

    /**
     * US is checked first; RU is only balanced when US needed no moves.
     */
    public void balanceTeams() {
        if (!balance("US")) balance("RU");
    }
    
    /**
     * While team exceeds the opposite by more than team-balance, its first player is moved into
     * the first opposite squad under five, or into a new one. Example with team-balance 1, US 7
     * and RU 4: 7 > 5 moves one player, then 6 > 6 fails and the loop stops. Returns whether any
     * player moved.
     */
    public boolean balance(String team) {
        boolean bal = false;
        while(this.getTeamPlayers(team).size() > this.getTeamPlayers(this.getOpposite(team)).size() + BattleField.pl().getConfig().getInt("team-balance")) {
            
            bal = true;
            
            Player p = this.getTeamPlayers(team).get(0);
            p.sendMessage(LanguageData.BALANCED);
            BFSquad s = getSquad(p);
            
            if (s != null) s.removePlayer(p);
            setTeam(p, this.getOpposite(team));
            boolean done = false;
            
            for (int x = 0; x<this.squads.get(this.getOpposite(team)).size(); x++) {
                BFSquad sq = this.squads.get(this.getOpposite(team)).get(x);
                if (sq.getPlayers().size()<5) {
                    sq.addPlayer(p);
                    done = true;
                    break;
                }
            }
            if (!done) {
                BFSquad b = new BFSquad(new ArrayList<Player>(Arrays.asList(p)));
                b.setTeam(this.getOpposite(team));
                b.setSquad(Utils.getSquad(this.squads.get(this.getOpposite(team)).size()));
                this.squads.get(this.getOpposite(team)).add(b);
            }
        }
        
        return bal;
    }
    
    /**
     * Any name other than "US" or "RU" gives null.
     */
    public String getOpposite(String t) {
        if (t.equalsIgnoreCase("US")) return "RU";
        else if (t.equalsIgnoreCase("RU")) return "US";
        return null;
    }
    
    /**
     * Creates the maps folder if needed, then adds every .yml file except null.yml (any case) by
     * name without the extension. Called once from the constructor; it only appends.
     */
    public void LoadGames() {
    	File dir = new File(pl.getDataFolder().getAbsolutePath() + File.separator + "maps");
    	if (!dir.exists()) dir.mkdirs();
        for (File f: new File(pl.getDataFolder().getAbsolutePath() + File.separator + "maps").listFiles()) {
            String n = f.getName();
            if (n.endsWith(".yml") && n.equalsIgnoreCase("null.yml") == false) {
                maps.add(n.replace(".yml", ""));
            }
        }
    }
    
    /**
     * Returns the message to show. A player gets one vote while voting is open; after that the
     * reply names the already chosen map.
     */
    public String addVote(Player p, String s) {
    	if (voting) {
    		if (!playervotes.containsKey(p.getUniqueId())) {
    					
    			playervotes.put(p.getUniqueId(), s);
    			mapvotes.put(s, mapvotes.get(s)+1);
    			return LanguageData.VOTE.replace("[game]", s);
    			
    		} else {
    			
    			return LanguageData.ALREADY_VOTED;
    			
    		}
    	} else {
    		return LanguageData.ALREADY_CHOSEN.replace("[game]", currentgamename);
    	}
    
	}

    public void resetVotes() {
        playervotes.clear();
        mapvotes.clear();
        for (String s: this.getAvailableMaps()) {
            this.mapvotes.put(s, 0);
        }
    }
    
    /**
     * Returns false when the player has no vote. Otherwise it decrements the count of the map
     * passed in, not the one stored in playervotes, so callers must pass the voted map.
     */
    public Boolean removeVote(Player p, String s) {
    	
    	if (!playervotes.containsKey(p.getUniqueId())) return false;
    	mapvotes.put(s, mapvotes.get(s)-1);
    	playervotes.remove(p.getUniqueId());
    	return true;
    }
    
    
    /**
     * Picks the map with the most votes. Because of >=, a tie goes to whichever tied map the
     * HashMap iterates last, and with no votes at all some map with 0 is still chosen. The game
     * type comes from that map's "gametype" setting.
     */
    public void getVoteResult() {
    	Integer i = 0;
    	String map = null;
    	for (String s: mapvotes.keySet()) {
    		if (mapvotes.get(s)>=i) {
    			map = s;
    			i =mapvotes.get(s);
    		}
    	}
    	voting = false;

		currentgamename = map;
        currentgame = pl.mlo.getGameType(new GameData(map).getConfig().getString("gametype"));
	
	}

    
    /**
     * Creates the squad in the player's current team as reported by getTeam.
     */
    public void createSquad(Player p) {
        String t = getTeam(p);
        createSquad(p, t);
    }
    
    /**
     * Leaves any current squad first, then creates a one-player squad named after the team's squad
     * count and stores that name as the player's "leader" metadata.
     */
    public void createSquad(Player p, String team) {
        leaveSquad(p);
        BFSquad b = new BFSquad(new ArrayList<Player>(Arrays.asList(p)));
        b.setTeam(team); /* US OF RU!!! */
        b.setSquad(Utils.getSquad(squads.get(team).size()));
        p.setMetadata("leader", new FixedMetadataValue(BattleField.pl(), b.getSquad().toString()));
        
        squads.get(team).add(b);
        setTagColors();
    }
    
    
    /**
     * Joins the squad in the player's own team whose name is == s, only while it has fewer than
     * five players; returns false if none matched or it was full.
     */
    public boolean joinSquad(Player p, Squads s) {
        String t = getTeam(p);
        for (BFSquad bf: squads.get(t)) {
            if (bf.getSquad() == s) {
                if (bf.getPlayers().size() < 5) {
                    leaveSquad(p);
                    bf.addPlayer(p);
                    setTagColors();
                    return true;
                }
            }
        }
        setTagColors();
        return false;
    }
    
    
    
    /**
     * Removes the player from their squad and the leader metadata, then drops the squad from its
     * team list once empty. When the player had no squad, the size check throws and the catch ends
     * the method after the metadata is already cleared.
     */
    private void leaveSquad(Player p) {
        try {
            BFSquad old = getSquad(p);
            if (old != null) {
                if (old.getPlayers().contains(p)) old.removePlayer(p);
            }
            
            if (p.hasMetadata("leader")) p.removeMetadata("leader", BattleField.pl());
            
            String t = getTeam(p);
            if (old.getPlayers().size() == 0) {
                if (squads.get(t).contains(old))
                    squads.get(t).remove(old);
            }
        } catch (Exception e) {}
    }
    
    
    /**
     * Refuses when the other team already has more than team-balance extra players, e.g. with
     * balance 1 moving from 4 to 6 is refused because 6 > 5. Otherwise the player joins the first
     * non-full squad there or a new one, and the dm damage call with 100.0 runs on both paths.
     */
    public boolean switchTeam(Player p) {
        String ct = getTeam(p);
        String ot = ct.equalsIgnoreCase("US")?"RU":"US";
        
        if (getTeamPlayers(ot).size()>getTeamPlayers(ct).size()+BattleField.pl().getConfig().getInt("team-balance")) return false;
        
        leaveSquad(p);
        setTeam(p, ot);
        
        for(BFSquad bf: squads.get(ot)) {
            if (bf.getPlayers().size() < 5) {
                bf.addPlayer(p);
                pl.dm.performDamageEvent(null, p, 100.0, "BAD LUCK", false);
                setTagColors();
                return true;
            }
        }
        
        createSquad(p, ot);
        pl.dm.performDamageEvent(null, p, 100.0, "BAD LUCK", false);
        setTagColors();
        return true;
    }
    
    
    
    
    /**
     * Builds a new list each call from the squad lists, so a player counts for a team only while
     * in one of its squads; unknown team names give an empty list.
     */
    public List<Player> getTeamPlayers(String team) {
        List<Player> l = new ArrayList<Player>();
        if (!team.equalsIgnoreCase("US") && !team.equalsIgnoreCase("RU")) return l;
        if (squads != null && squads.containsKey(team)) {
            for(BFSquad s:squads.get(team)) {
                l.addAll(s.getPlayers());
            }
            return l;
            
        } else return l;
    }
    
    
    /**
     * Only runs with the tag API; offline participants (null Player) are skipped.
     */
    public void setTagColors() {
        if(!pl.tagapi) return;
        for (UUID u: players.keySet()) {
            @SuppressWarnings("deprecation")
            Player p = Bukkit.getPlayer(u);
            if (p != null) TagListener.refreshPlayer(p);
        }
    }
    
    /**
     * Sets every participant's below-name score to full, 20 health giving 100.
     */
    public void SetupLifeScoreboard() {
        if (pl.tagapi) return;
        for (UUID u: players.keySet()) {
            @SuppressWarnings("deprecation")
            Player p = Bukkit.getPlayer(u);
            updateLifeScoreboard(p, 20d);
        }
    }
    
    /**
     * Writes p's below-name score as d*5 truncated to an int on every participant's scoreboard,
     * e.g. 20 health gives 100 and 7.5 gives 37, matching the "%" objective.
     */
    public void updateLifeScoreboard(Player p, double d) {
        if (pl.tagapi) return;
        for (UUID pla : players.keySet()) {
            PlayerData pd = pl.getPlayerData(Bukkit.getPlayer(pla));
            pd.setScore(DisplaySlot.BELOW_NAME, (int)(d*5), p.getName());
            pd.reloadScoreBoard();
        }
    }
    
    /**
     * Cache of player name to upper-case team name, filled by setTeam and getTeam.
     */
    private HashMap<String, String> teams = new HashMap<String, String>();
    public void setTeam(Player p, String team) {
        teams.put(p.getName(), team.toUpperCase());
    }
    /**
     * Returns the cached team unless it is missing or "NONE"; otherwise searches the US then RU
     * squads and caches the result, so a player with no squad is looked up again on every call.
     */
    public String getTeam(Player p) {
        if (teams.containsKey(p.getName()) && !teams.get(p.getName()).equalsIgnoreCase("NONE")) {
            return teams.get(p.getName());
        } else {
            String t;
            if(getTeamPlayers("US").contains(p)) t = "US";
            else if(getTeamPlayers("RU").contains(p)) t = "RU";
            else t = "NONE";
            teams.put(p.getName(), t);
            return t;
        }
    }      
    
    
    /**
     * Returns null when the player is in no squad of their team, including team "NONE", where
     * squads.get gives null and the loop's exception is caught.
     */
    public BFSquad getSquad(Player p) {
        try {
            for (BFSquad s: squads.get(getTeam(p))) {
                if (s.getPlayers().contains(p)) return s;
            }
        } catch (Exception e) {}
        return null;
    }  
    
    
    /**
     * US players first, then RU; participants outside any squad are not included.
     */
    public List<Player> getAllPlayers() {
        List<Player> l = new ArrayList<Player>();
        l.addAll(getTeamPlayers("US"));
        l.addAll(getTeamPlayers("RU"));
        return l;
    }

    
    /**
     * Also adds the player to players if absent, which is how participants are registered.
     */
    public void setPlayerState(Player p, PlayerState s) {
        this.players.put(p.getUniqueId(), s);
    }
    public PlayerState getPlayerState(Player p) {
        return this.players.get(p.getUniqueId());
    }
    
    /**
     * During a round the player also leaves their squad; if the US side is then empty RU wins,
     * else if RU is empty US wins, both as forced ends.
     */
    public void removePlayer(Player p) {
        if(players.containsKey(p.getUniqueId())) {
            players.remove(p.getUniqueId());
           
        }
        if(this.isInGame()) {
        	leaveSquad(p);
        	
        	List<Player> us = BattlefieldAPI.getTeamPlayers("US");
            List<Player> ru = BattlefieldAPI.getTeamPlayers("RU");
            if(us.isEmpty()|| us.size() <= 0) EndGame("RU", true);
        	else if(ru.isEmpty()|| ru.size() <= 0) EndGame("US", true);
        }
    }
    
    
    public String getGameName() {
        return currentgamename;
    }
    
    public GameType getGameType() {
        return currentgame;
    }
    
    
    public void respawn(Player p) {
        pl.dm.respawn(p);
    }
    
    
    
    
    /**
     * Upper-cases the name; gives null for anything other than US or RU.
     */
    public List<BFSquad> getSquads(String team) {
        return squads.get(team.toUpperCase());
    }
}
