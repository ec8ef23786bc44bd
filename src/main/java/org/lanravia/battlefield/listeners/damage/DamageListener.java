/*
 * Sends vanilla Bukkit damage to the DamageManager, whose true result cancels the event. Damage to
 * a player whose state is not PLAYING is always cancelled first. Environmental damage and entity
 * damage have separate handlers, and each works out a damager and a weapon label before calling
 * performDamageEvent. Projectiles and held items that CrackShot recognises are left to the
 * CrackShot listener. Healing only refreshes the life scoreboard.
 */
package org.lanravia.battlefield.listeners.damage;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.inventory.ItemStack;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.vehicles.VehicleManager;

public class DamageListener implements Listener{
	private DamageManager dm;
	
	public DamageListener(DamageManager dm){
		BattleField.pl().getServer().getPluginManager().registerEvents(this, BattleField.pl());
		this.dm = dm;

	}
	
	@EventHandler
	public void onPlayerDamage(EntityDamageEvent evt){
		if (!(evt.getEntity() instanceof Player)){
			return ;
		}
		Player p = (Player)evt.getEntity();
		if (BattlefieldAPI.getPlayerState(p) != PlayerState.PLAYING) {
			evt.setCancelled(true);
			return; //Anti-RESPAWN protection
		}
		if (evt instanceof EntityDamageByEntityEvent) return; //Exclude PlayerDamageByPlayer
		if (p.isInsideVehicle()){ //Vehicle Protection
			Entity v = p.getVehicle();
			if (VehicleManager.vm().hasVehicle(v)){
				evt.setCancelled(true);
				return ;
			}
		}
		
		if (dm.performDamageEvent(null, p, evt.getDamage(), "BAD LUCK",false)){
			evt.setCancelled(true);
		}

	}
	
	@EventHandler
	public void onPlayerDamageByPlayer(EntityDamageByEntityEvent evt){
		if (!(evt.getEntity() instanceof Player)){
			return ;
		}
		Player victim = (Player)evt.getEntity();
		
		if (BattlefieldAPI.getPlayerState(victim) != PlayerState.PLAYING) {
			evt.setCancelled(true);
			return; //Anti-RESPAWN protection
		}
		
		Player damager;
		
		if (evt.getDamager() instanceof Projectile){
			final Projectile p = (Projectile)evt.getDamager();
			// Every projectile hit is set to 4.0 damage before it is classified. That fixed value
			// is what non-player shooters and player archers pass on.
			evt.setDamage(4.0);
			if (BattleField.pl().crackshot){
				if (BattleField.pl().csm.getUtility().getWeaponTitle(p) != null){
					return; //Deal with it in a seperate crackshot listener
				}
			}
			
			if (!(p.getShooter() instanceof Player)){
				if (dm.performDamageEvent(null, victim, evt.getDamage(), "BAD LUCK",false)){
					evt.setCancelled(true);
				}
				return; //Non-player shooter
			}
			else{
				damager = (Player)p.getShooter();
				// An archer hitting themselves, matched by UUID string, is cancelled instead of
				// counting as a suicide.
				if (damager.getUniqueId().toString().equalsIgnoreCase(victim.getUniqueId().toString())){
					evt.setCancelled(true); //Can't damage self by arrow
					return ;
				}
			}
		}
		else if (!(evt.getDamager() instanceof Player)){
			// Explosion entities with "weapon" and "player" metadata are credited to the stored
			// player UUID and weapon name. Untagged ones, unless they carry "CS_pName", are first
			// matched by block against the manager's explosion records. Only when no record
			// matches do they count as an ownerless "EXPLOSION".
			if (evt.getCause() == DamageCause.BLOCK_EXPLOSION || evt.getCause() == DamageCause.ENTITY_EXPLOSION){
				Entity e = evt.getDamager();
				if (e.hasMetadata("weapon") && e.hasMetadata("player")){
					Player metaDamager= Bukkit.getPlayer(UUID.fromString(e.getMetadata("player").get(0).asString()));
					String weapon = e.getMetadata("weapon").get(0).asString();
					if (dm.performDamageEvent(metaDamager, victim, evt.getDamage(),weapon,false)){
						evt.setCancelled(true);
					}
				}
				else if (!e.hasMetadata("CS_pName")){
					if (!dm.containsExplosion(evt.getDamager().getLocation(),victim,evt.getDamage())){
						if (dm.performDamageEvent(null, victim, evt.getDamage(), "EXPLOSION",false)){
							evt.setCancelled(true);
						}
					}
				}	
				return ; //Explosion
			}
			else{
				if (dm.performDamageEvent(null, victim, evt.getDamage(), "BAD LUCK",false)){
					evt.setCancelled(true);
				}
				return; //Other non-player damager
			}
		}
		else{
			damager = (Player)evt.getDamager();
		}

		// A melee hit made while holding an item that CrackShot recognises is left to the
		// CrackShot listener.
		ItemStack is = damager.getItemInHand();
		if (is != null && is.getType() != Material.AIR){
			if (BattleField.pl().csm.getUtility().getWeaponTitle(is) != null) return;
		}
		

		// A damager who is not PLAYING, such as a respawning player, cannot hurt anyone.
		if (BattlefieldAPI.getPlayerState(damager) != PlayerState.PLAYING){
			evt.setCancelled(true);
			return ;
		}

		// An item with no display name is named by its material, such as STICK.
		String w = "FISTS";
		if (damager.getItemInHand() != null && damager.getItemInHand().getType() != Material.AIR){
			w = damager.getItemInHand().getType().toString();
			if (damager.getItemInHand().getItemMeta().hasDisplayName())
				w = damager.getItemInHand().getItemMeta().getDisplayName();
		}
		// Riding a managed vehicle replaces the item label with the vehicle's name, so the hit is
		// credited to the vehicle.
		if (damager.isInsideVehicle()){
			Entity veh = damager.getVehicle();
			if (BattleField.pl().vm.hasVehicle(veh)){
				w = BattleField.pl().vm.getVehicle(veh).getName();
			}
		}
		if (dm.performDamageEvent(damager, victim, evt.getDamage(),w,false)){
			evt.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onRegainHealth(EntityRegainHealthEvent evt){
		if (evt.getEntity() instanceof Player){
			Player p = (Player)evt.getEntity();
			BattleField.pl().g.updateLifeScoreboard(p,p.getHealth()+evt.getAmount());
		}
	}
}
