/*
 * Central damage bookkeeping for a match, fed by both listeners through performDamageEvent. It
 * keeps each attacker's latest hit on each victim. A lethal hit awards kill and assist XP and
 * resets the victim's health instead of letting them die. It then moves them to RESPAWNING, fires
 * BFPlayerDeathEvent and drops a loadout pickup. Sleep or wake packets go to players tracking the
 * victim, and the repeating task started in the constructor reaches the others as they come into
 * tracking range; respawn reverses the state. Block-keyed explosion records let explosions be
 * credited to a player.
 */
package org.lanravia.battlefield.listeners.damage;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.Utils;
import org.lanravia.battlefield.events.BFPlayerDeathEvent;

public class DamageManager {
	/**
	 * Each entry holds a damager's most recent hit on that victim, not a running total. The
	 * victim's entry is removed on death.
	 */
	public HashMap<Player,HashMap<Player,Double>> damagers = new HashMap<Player,HashMap<Player,Double>>(); //Victim : (Damager : Last Damage)
	private ProtocolManager manager;
	
	/**
	 * cs decides whether the CrackShot listener is created. The packet task starts here, once per
	 * manager.
	 */
	public DamageManager(boolean cs){
		new DamageListener(this);
		if (cs){
			new CrackShotDamageListener(this);
		}
		manager = ProtocolLibrary.getProtocolManager();

		
		repeat();
	}
	
	@SuppressWarnings("deprecation")
	public boolean performDamageEvent(Player damager, final Player victim, double damage, String weapon,boolean suicide){

		/**
		 * Returns whether to cancel or not - if players in same team cancel, unless a player hurts himself.
		 */
		if (damager != null && damager != victim && BattlefieldAPI.getTeam(damager).equalsIgnoreCase(BattlefieldAPI.getTeam(victim))){
			return true;
		}
		if (victim.isInsideVehicle()){
			Entity v = victim.getVehicle();
			if (v.hasMetadata("type") && v.getMetadata("type").get(0).asString().equalsIgnoreCase("Tank")){
				return true;
			}
		}
		
		if (damage >= victim.getHealth() && BattlefieldAPI.getPlayerState(victim)==PlayerState.PLAYING){
			if (victim.isInsideVehicle()){
				victim.getVehicle().eject();
			}
			if (damagers.containsKey(victim)){
				HashMap<Player,Double> l = damagers.get(victim);
				// Every other recorded damager gets 5 XP per point of their last hit, truncated.
				// For example, a last hit of 3.5 gives (int)17.5 = 17. When damager is null, every
				// recorded damager receives an assist.
				for(Player p1: l.keySet()){
					if (p1 != damager){
						if (l.get(p1) != null && l.get(p1) > 0){
							BattleField.pl().getPlayerData(p1).addXP((int)(l.get(p1)*5));
							BattleField.pl().getPlayerData(p1).AddEvent("Assist "+(int)(l.get(p1)*5));
						}
					}
				}
			}
			if (damager != null){
				// A kill on yourself, by flag or by matching entity id, becomes a suicide with no
				// XP.
				if (suicide || (damager.getEntityId() == victim.getEntityId())){
					suicide = true;
				}
				else{
					BattleField.pl().getPlayerData(damager).addXP(100); 
					BattleField.pl().getPlayerData(damager).AddEvent("Kill 100");
				}
			}
			
			
			// Health and food are refilled so a vanilla death never happens. Clearing the entry
			// makes the next life's assists start fresh.
			victim.setHealth(20D);
			victim.setFoodLevel(20);
			damagers.remove(victim);
			
			
			// RESPAWNING is set before the event fires, so the listeners cancel any further damage
			// to the victim.
			BattlefieldAPI.setPlayerState(victim, PlayerState.RESPAWNING);
			BFPlayerDeathEvent evt = new BFPlayerDeathEvent(victim,damager,weapon,suicide);
			Bukkit.getServer().getPluginManager().callEvent(evt);
			
				if (victim != null){

					BattleField.pl().g.updateLifeScoreboard(victim, 0.0);
					
					// The sleep flag is set, and the "in" packets go to current trackers. The
					// remaining online players, excluding the victim, are queued in anims for the
					// repeating task.
					sleeps.put(victim.getUniqueId(), true);
					List<Player> li = new ArrayList<Player>(Arrays.asList(BattleField.pl().getServer().getOnlinePlayers()));
					List<Player> ne = getNearby(victim);
					BattleField.pl().getPackets().getPacketIn(victim, ne);
					for (Player pla: getNearby(victim)){
						li.remove(pla);
					}
					li.remove(victim);
					anims.put(victim.getUniqueId(), li);
					
					Location c =Utils.center(victim.getLocation());
					// Steps down one block at a time from the centred location until a non-air
					// block. It then moves up one and sets Y to 0.3 above that block's floor. For
					// example, from Y 70.5 over solid block 64: it stops at 64.5, +1 gives 65.5,
					// and Y becomes 65.3. Flight keeps the victim hovering at that spot.
					for (int x=c.getBlockY();x > 0;x--){
						c.add(0,-1,0);
						if (c.getBlock().getType() != Material.AIR){
							break;
						}
					}
					c.add(0,1,0);
					c.setY(c.getBlockY()+0.3);
					victim.setAllowFlight(true);
					victim.setFlying(true);					
					victim.teleport(c);


			}
			
			// The death message is built separately for each recipient.
			for (Player pla: BattlefieldAPI.getAllPlayers()){
				if(pla == null)continue;
				pla.sendMessage(evt.getMessage(pla));
			}
			// If the game has ended, no loadout is dropped.
			if (BattleField.pl().g.ends)return true;
			dropLoadout(victim);
			
			return true;
		}
		else{
			HashMap<Player,Double> l;
			// A damager's newer hit replaces their older one. With no damager, only the scoreboard
			// changes, and it shows health minus the damage.
			if (damagers.containsKey(victim)){
				l = damagers.get(victim);
				damagers.put(victim, l);
			}
			else{
				l = new HashMap<Player,Double>();
			}		
			if (damager != null) l.put(damager, damage);
			damagers.put(victim, l);

			
			
			BattleField.pl().g.updateLifeScoreboard(victim, victim.getHealth()-damage);
		}
		
		
		return false;
	}
	
	private HashMap<String,String[]> explosions = new HashMap<String,String[]>();
	
	/**
	 * Runs every 50 ticks. Offline victims are dropped. Queued players who now track the victim
	 * get the sleep or wake packet that matches the victim's flag and leave the queue. An entry is
	 * removed once its queue is empty.
	 */
	public void repeat(){
		Bukkit.getScheduler().scheduleSyncRepeatingTask(BattleField.pl(), new Runnable(){
			public void run(){
				final List<UUID> ul = new ArrayList<UUID>(anims.keySet());
				for (final UUID u: ul){
					Player p = Bukkit.getPlayer(u);
					if (p == null || !p.isOnline()){
						anims.remove(u);
						continue;
					}
					final List<Player> l = new ArrayList<Player>(anims.get(u));
					List<Player> tra = getNearby(p);
					List<Player> inRange = new ArrayList<Player>();
					if (sleeps.get(u)){
						for (Player pla: anims.get(u)){
							if (tra.contains(pla)){
								inRange.add(pla); l.remove(pla);
							}
						}
						BattleField.pl().getPackets().getPacketIn(p, inRange);
					}
					else{
						for (Player pla: anims.get(u)){
							if (tra.contains(pla)){
								inRange.add(pla);l.remove(pla);
							}
						}
						BattleField.pl().getPackets().getPacketOut(p, inRange);
					}
					if (l.size() > 0 && !l.isEmpty()){
						anims.put(u,l);
					}
					else{
						anims.remove(u);
					}
				}
			}
		},0,50);
	}
	HashMap<UUID,List<Player>> anims = new HashMap<UUID,List<Player>>();
	HashMap<UUID,Boolean> sleeps = new HashMap<UUID,Boolean>();
	
	
	/**
	 * The key is the world and block coordinates, so any point in the same block matches. A later
	 * explosion in that block overwrites the earlier record.
	 */
	public void addExplosion(final Location loc,Player p, String weapon){
		String s = normalise(loc);
		
		explosions.put(s, new String[] {p.getUniqueId().toString(),weapon});
	}
	
	/**
	 * When a record matches, the hit is applied here, credited to the stored player and weapon.
	 * The method then returns true so the caller skips the ownerless path.
	 */
	public boolean containsExplosion(final Location loc,Player vic,double dam){
		if (explosions.containsKey(normalise(loc))){
			String[] s = explosions.get(normalise(loc));
			performDamageEvent(BattleField.pl().getServer().getPlayer(UUID.fromString(s[0])), vic, dam, s[1],false);
			return true;
		}
		return false;
	}
	
	public String normalise(Location loc){
		// Produces keys such as "world 10 64 -3".
		return loc.getWorld().getName()+" "+loc.getBlockX()+" "+loc.getBlockY()+" "+loc.getBlockZ();

	}
	
	/**
	 * Sets the sleep flag false and sends the "out" packets to current trackers. The other online
	 * players are queued for the repeating task. Then state returns to PLAYING, the scoreboard
	 * shows 20 and flight is turned off.
	 */
	public void respawn(Player p){
		sleeps.put(p.getUniqueId(), false);
		List<Player> li = new ArrayList<Player>(Arrays.asList(BattleField.pl().getServer().getOnlinePlayers()));
		List<Player> ne = getNearby(p);
		BattleField.pl().getPackets().getPacketOut(p, ne);
		for (Player pla: getNearby(p)){
			li.remove(pla);
		}
		li.remove(p);
		anims.put(p.getUniqueId(), li);
		
		BattleField.pl().g.updateLifeScoreboard(p, 20.0);
		BattlefieldAPI.setPlayerState(p, PlayerState.PLAYING);
		p.setAllowFlight(false);
		p.setFlying(false);
	}
	
	public void dropLoadout(Player p){
		// The nether star carries the victim's loadout and team as metadata. It is removed after
		// 600 ticks if still present.
		final Entity e = p.getWorld().dropItemNaturally(p.getLocation(), new ItemStack(Material.NETHER_STAR,1));
		e.setMetadata("loadout",new FixedMetadataValue(BattleField.pl(),BattlefieldAPI.getCurrentLoadout(p)));
		e.setMetadata("team",new FixedMetadataValue(BattleField.pl(),BattlefieldAPI.getTeam(p)));
		
		Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable(){
			public void run(){
				e.remove();
			}
		},600L);
	}
	
	/**
	 * Uses ProtocolLib to get the players currently tracking the given player's entity.
	 */
	private List<Player> getNearby(Player asleep){
		return manager.getEntityTrackers(asleep);
	}

}
