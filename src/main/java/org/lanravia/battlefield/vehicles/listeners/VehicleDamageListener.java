/*
 * Turns damage on plugin-managed vehicles into the plugin's own health model. The handlers feed
 * every VehicleDamageEvent, and entity damage from explosions, into performDamage. performDamage
 * picks the damage amount, finds the player responsible, updates the rider's level display, and
 * then either applies the damage through the vehicle record or fires a BFVehicleDeathEvent. The
 * Bukkit event is cancelled whenever performDamage returns true, so a managed vehicle takes no
 * vanilla damage from the events handled here.
 */
package org.lanravia.battlefield.vehicles.listeners;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.vehicles.CrashCause;
import org.lanravia.battlefield.vehicles.VehicleManager;
import org.lanravia.battlefield.vehicles.VehicleType;
import org.lanravia.battlefield.vehicles.events.BFVehicleDeathEvent;
import org.lanravia.battlefield.vehicles.types.BFVehicle;

public class VehicleDamageListener implements Listener {

	VehicleManager vm;
	
	public VehicleDamageListener(VehicleManager vm) {
		this.vm = vm;
	}
	
	@EventHandler
	public void onVehicleDamage(VehicleDamageEvent evt) {
		// Passing cancelnull as true means a VehicleDamageEvent with no attacker is cancelled
		// without harming the vehicle.
		if(performDamage(evt.getVehicle(), evt.getAttacker(), evt.getDamage(), true)) {
			evt.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onnvehicledamage(EntityDamageByEntityEvent evt) {
		if(vm.hasVehicle(evt.getEntity())) {
			if(evt.getEntity() instanceof Vehicle) {
				// Only explosion causes are routed here; other entity damage on a managed vehicle
				// passes through untouched.
				if(evt.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION || evt.getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION) {
					// Passing cancelnull as false means an explosion with a null damager still
					// deals its damage.
					if(performDamage((Vehicle)evt.getEntity(), evt.getDamager(), evt.getDamage(), false)) {
						evt.setCancelled(true);
					}
				}
			}
		}
	}
	
	/**
	 * Returns false only when v is not managed, and true otherwise. Players deal a fixed 6 and
	 * projectiles a fixed 4 or a stored value. Any other entity keeps the damage from the event,
	 * and its owner is resolved from its "player" metadata.
	 */
	public boolean performDamage(Vehicle v, Entity e, double damage, boolean cancelnull) {
		if(!vm.hasVehicle(v)) return false;
		BFVehicle bf = vm.getVehicle(v);
		Player dam = null;
		if(e instanceof Player) {
			dam = (Player) e;
			if(BattleField.pl().vm.getVehicle(v).vt == VehicleType.TANK) { // Tanks ignore direct player damage
				return true;
			}
			damage = 6;
		} else if(e instanceof Projectile) {
			Projectile pj = (Projectile)e;
			damage = 4; // Default projectile damage
			if(BattleField.pl().crackshot) { // With CrackShot, use the damage stored on the projectile
				if(pj.hasMetadata("deep_fr1ed")) {
					// Takes the first metadata value and reads it as an int.
					damage = pj.getMetadata("deep_fr1ed").get(0).asInt();
				}
			}
			if(pj.getShooter() instanceof Player) {
				dam = (Player) pj.getShooter();
			}
		} else if(e != null){
			if(e.hasMetadata("player")) {
				// Reads the UUID string written by VehicleListener.createExplosion; unknown or
				// offline players count as no damager.
				dam = Bukkit.getPlayer(UUID.fromString(e.getMetadata("player").get(0).asString()));
				if(dam == null || !dam.isOnline()) {
					dam = null;
				}
			}
		}
		
		if(e == null && cancelnull) {
			return true;
		} else if(dam != null) {
			// The rider's XP level doubles as a health readout. A rider who damages their own
			// vehicle is ignored: the method returns true, which cancels the event with no damage.
			Entity pass = v.getPassenger();
			if(pass != null) {
				if(pass instanceof Player) {
					Player pas = (Player)pass;
					if(pas.getName().equalsIgnoreCase(dam.getName())) {
						return true;
					} else {
						// Example: health 5 and a player hit of 6 gives -1, so the level is
						// clamped to 0.
						if((bf.getHealth() - damage) < 0) {
							pas.setLevel(0);
						} else {
							pas.setLevel((int) (bf.getHealth()-damage));
						}
					}
				}
			}
		}
		
		// The comparison is strictly greater, so damage equal to the remaining health goes to
		// onDamage instead. For example, health 6 and a player hit of 6 calls onDamage(6). The
		// death event always carries CrashCause.PLAYER_DAMAGE, whatever the source.
		if(damage > bf.getHealth()) {
			BFVehicleDeathEvent evt = new BFVehicleDeathEvent(v, CrashCause.PLAYER_DAMAGE, e);
			BattleField.pl().getServer().getPluginManager().callEvent(evt);
		} else {
			bf.onDamage(damage);
		}
		return true;
	}

}
