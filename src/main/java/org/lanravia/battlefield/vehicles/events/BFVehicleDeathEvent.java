package org.lanravia.battlefield.vehicles.events;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.Utils;
import org.lanravia.battlefield.vehicles.CrashCause;

//The handler for dead vehicles due different reasons.
public class BFVehicleDeathEvent extends Event {
	Vehicle v;
	CrashCause cc;
	private static final HandlerList handlers = new HandlerList();
	Entity Killer;

	// A Vehicle has died. Now this class damages the passenger, credits the
	// killer and respawns the vehicle.
	public BFVehicleDeathEvent(Vehicle v, CrashCause cc, Entity Killer) {
		this.v = v;

		this.cc = cc;
		this.Killer = Killer;
		// The passenger is read before eject, since ejecting clears it.
		Entity e = v.getPassenger();
		v.eject();
		v.remove();
		// The variables we need for our point distribution system.
		Player damager = null;
		String w = null;
		// We determine the weapon type of the killing shot:
		if (this.Killer instanceof Player) {
			damager = (Player) Killer;
		} else if (this.Killer instanceof Projectile) {
			Projectile pj = (Projectile) Killer;
			if (pj.getShooter() instanceof Player)
				damager = (Player) pj.getShooter();
			if (BattleField.pl().crackshot)
				w = BattleField.pl().csm.getUtility().getWeaponTitle(pj);
		} else if (this.Killer != null) {
			// Other killers are credited through a "player" metadata value that holds the
			// shooter's UUID string.
			if (this.Killer.hasMetadata("player")) {
				damager = Bukkit.getPlayer(
						UUID.fromString(this.Killer.getMetadata("player").get(0).asString()));
			}
		}
		// A crackshot weapon title takes priority; otherwise the damager's weapon is used, or "BAD
		// LUCK" when there is no damager.
		if (w == null)
			if (damager != null)
				w = Utils.getPlayerWeapon(damager);
			else
				w = "BAD LUCK";
		// If there is actually a passenger, that person is dead.
		if (e != null) {
			if (e instanceof Player) {
				Player p = (Player) e;
				//We perform the damage event and, if there is a killer, an explosion.
				BattleField.pl().dm.performDamageEvent(damager, p, 20d, w, false);
				if (damager != null)
					BattleField.pl().vl.createExplosion(damager, v.getLocation(), w, 2);
			}

		}
		// Runs after remove(); the lookup still matches by UUID.
		BattleField.pl().vm.respawnvehicle(v);
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	public Vehicle getVehicle() {
		return v;
	}

	public CrashCause getCrashCause() {
		return cc;
	}

	public Entity getKiller() {
		return Killer;
	}

}
