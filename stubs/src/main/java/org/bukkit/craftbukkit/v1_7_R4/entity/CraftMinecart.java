/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): the stand-in server's entities. */
package org.bukkit.craftbukkit.v1_7_R4.entity;

import net.minecraft.server.v1_7_R4.Entity;

import org.bukkit.Bukkit;
import org.bukkit.entity.Minecart;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.vehicle.VehicleDamageEvent;

public class CraftMinecart extends CraftEntity implements Minecart {
	private double maxSpeed = 0.4;

	public CraftMinecart(Entity handle) {
		super(handle);
	}

	public double getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(double speed) {
		maxSpeed = speed;
	}

	@Override
	public void damage(double amount, DamageCause cause, org.bukkit.entity.Entity damager) {
		// The event's outcome is ignored, so the cart is never worn down or broken here.
		Bukkit.getPluginManager().callEvent(new VehicleDamageEvent(this, damager, amount));
	}
}
