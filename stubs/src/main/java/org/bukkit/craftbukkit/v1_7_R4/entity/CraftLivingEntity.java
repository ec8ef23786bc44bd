/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): the stand-in server's entities. */
package org.bukkit.craftbukkit.v1_7_R4.entity;

import net.minecraft.server.v1_7_R4.Entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R4.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
	protected double health = 20;

	public CraftLivingEntity(Entity handle) {
		super(handle);
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		if (health < 0 || health > getMaxHealth())
			throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth());
		this.health = health;
		if (health == 0)
			die();
	}

	/**
	 * Fixed at 20 here. In CraftBukkit, maximum health depends on the entity and can be changed.
	 */
	public double getMaxHealth() {
		return 20;
	}

	protected void die() {
		remove();
	}

	/**
	 * Uses a fixed eye height of 1.62 for every living entity, where CraftBukkit uses each
	 * entity's own head height.
	 */
	public Location getEyeLocation() {
		return getLocation().add(0, 1.62, 0);
	}

	public boolean hasLineOfSight(org.bukkit.entity.Entity other) {
		Location from = getEyeLocation(), to = other.getLocation().add(0, 1, 0);
		if (to.getWorld() != from.getWorld())
			return false;
		double d = from.distance(to);
		for (double t = 0; t < d; t += 0.25) {
			Location l = from.clone().add(to.toVector().subtract(from.toVector()).multiply(t / d));
			if (l.getBlock().getType().isSolid())
				return false;
		}
		return true;
	}

	/**
	 * Always null here, even for a named entity, unlike CraftBukkit.
	 */
	public String getCustomName() {
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
		EntityType t = CraftProjectile.typeOf(type);
		Location l = getEyeLocation();
		CraftProjectile p = (CraftProjectile) ((CraftWorld) getWorld()).spawnEntity(l, t);
		p.setShooter(this);
		p.setVelocity(l.getDirection().multiply(t == EntityType.ARROW ? 3 : 1.5));
		return (T) p;
	}

	@Override
	public void damage(double amount, DamageCause cause, org.bukkit.entity.Entity damager) {
		EntityDamageEvent e = damager == null ? new EntityDamageEvent(this, cause, amount)
				: new EntityDamageByEntityEvent(this, cause, amount, damager);
		Bukkit.getPluginManager().callEvent(e);
		if (!e.isCancelled() && !isDead())
			setHealth(Math.max(0, health - e.getDamage()));
	}
}
