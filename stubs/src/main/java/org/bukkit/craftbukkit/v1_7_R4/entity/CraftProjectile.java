/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): the stand-in server's entities. */
package org.bukkit.craftbukkit.v1_7_R4.entity;

import net.minecraft.server.v1_7_R4.Entity;
import net.minecraft.server.v1_7_R4.World;

import org.bukkit.Bukkit;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;

/**
 * A projectile falls and slows a little; when it reaches a solid block or comes within 1 block of a
 * living entity or a vehicle (not its shooter) it damages that entity, fires ProjectileHitEvent and
 * is removed.
 */
public class CraftProjectile extends CraftEntity implements Projectile {
	private LivingEntity shooter;

	protected CraftProjectile(World world, EntityType type) {
		super(new Entity(world, type) {
			@Override
			public void h() {
				((CraftProjectile) getBukkitEntity()).fly();
			}
		});
	}

	public static CraftProjectile create(World world, EntityType type) {
		switch (type) {
		case ARROW:
			return new CraftArrow(world);
		case SNOWBALL:
			return new CraftSnowball(world);
		case EGG:
			return new CraftEgg(world);
		default:
			return new CraftEnderPearl(world);
		}
	}

	public static EntityType typeOf(Class<?> c) {
		if (Arrow.class.isAssignableFrom(c))
			return EntityType.ARROW;
		if (Snowball.class.isAssignableFrom(c))
			return EntityType.SNOWBALL;
		if (Egg.class.isAssignableFrom(c))
			return EntityType.EGG;
		return EntityType.ENDER_PEARL;
	}

	/** Moves in tenths of the motion, so that no block or entity on the way is passed over. */
	private void fly() {
		for (int step = 0; step < 10 && !isDead(); step++) {
			for (org.bukkit.entity.Entity e : getWorld().getEntities()) {
				if (e == this || e == shooter || e.isDead() || !(e instanceof LivingEntity || e instanceof Vehicle))
					continue;
				// a living entity's body centre is 0.9 above its feet
				if (e.getLocation().add(0, e instanceof LivingEntity ? 0.9 : 0, 0).distance(getLocation()) <= 1) {
					((CraftEntity) e).damage(getType() == EntityType.ARROW ? 6 : 0, DamageCause.PROJECTILE, this);
					hit();
					return;
				}
			}
			double x = handle.locX + handle.motX / 10, y = handle.locY + handle.motY / 10, z = handle.locZ + handle.motZ / 10;
			if (handle.world.getWorld().getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)).getType().isSolid()) {
				hit();
				return;
			}
			handle.setPosition(x, y, z);
		}
		handle.motY -= 0.04;
		handle.motX *= 0.98;
		handle.motY *= 0.98;
		handle.motZ *= 0.98;
	}

	private void hit() {
		Bukkit.getPluginManager().callEvent(new ProjectileHitEvent(this));
		remove();
	}

	public LivingEntity getShooter() {
		return shooter;
	}

	public void setShooter(LivingEntity shooter) {
		this.shooter = shooter;
	}

	static class CraftArrow extends CraftProjectile implements Arrow {
		CraftArrow(World w) {
			super(w, EntityType.ARROW);
		}
	}

	static class CraftSnowball extends CraftProjectile implements Snowball {
		CraftSnowball(World w) {
			super(w, EntityType.SNOWBALL);
		}
	}

	static class CraftEgg extends CraftProjectile implements Egg {
		CraftEgg(World w) {
			super(w, EntityType.EGG);
		}
	}

	static class CraftEnderPearl extends CraftProjectile implements EnderPearl {
		CraftEnderPearl(World w) {
			super(w, EntityType.ENDER_PEARL);
		}
	}
}
