/*
 * Base for battlefield vehicles: each spawns and keeps its own minecart, tags it with its name
 * under "type" metadata, and tracks health. Subclasses supply max speed and click handlers.
 */
package org.lanravia.battlefield.vehicles.types;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vehicle;
import org.bukkit.metadata.FixedMetadataValue;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.vehicles.CrashCause;
import org.lanravia.battlefield.vehicles.VehicleType;
import org.lanravia.battlefield.vehicles.events.BFVehicleDeathEvent;

public abstract class BFVehicle {

	public Vehicle v;
	public VehicleType vt;

	private double health = 20;

	/**
	 * While false, entity-collision damage is ignored entirely.
	 */
	public boolean ecollosion = false;

	private String name;

	public BFVehicle(VehicleType vt, Location l, String name, Double health) {
		this.vt = vt;
		this.health = health;
		onSpawn(l, name, health);
	}

	public abstract int getMaxSpeed();

	public abstract void onRightClick(Player p);

	public abstract void onLeftClick(Player p);

	public boolean onDamage(double damage, CrashCause cc, Entity damager, boolean kill) {
		if (cc == CrashCause.ENTITY_COLLISION) {
			if (!ecollosion) {
				return false;
			}
		}
		// Damage above remaining health, or kill, fires a death event and leaves health unchanged;
		// equal damage does not: health 30 with damage 30 drops to 0 and returns false.
		if (damage > health || kill) {
			BattleField.pl().getServer().getPluginManager().callEvent(new BFVehicleDeathEvent(v, cc, damager));
			return true;
		}
		health -= damage;
		return false;
	}

	public void onDamage(double damage) {
		health -= damage;
	}

	public Vehicle getVehicle() {
		return v;
	}

	public VehicleType getVehicleType() {
		return vt;
	}

	public void onSpawn(Location l, String name, Double health) {
		// Spawns the cart one block above the given location.
		v = (Vehicle) l.getWorld().spawnEntity(l.clone().add(0, 1, 0), EntityType.MINECART);
		this.health = health;
		this.name = name;
		v.setMetadata("type", new FixedMetadataValue(BattleField.pl(), name));
	}

	public double getHealth() {
		return health;
	}

	public String getName() {
		return name;
	}

}
