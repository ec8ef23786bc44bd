/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): the stand-in server's entities. */
package org.bukkit.craftbukkit.v1_7_R4.entity;

import net.minecraft.server.v1_7_R4.Entity;
import net.minecraft.server.v1_7_R4.World;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.ExplosionPrimeEvent;

/** Primed TNT: falls, counts its fuse down, then ExplosionPrimeEvent and an explosion. */
public class CraftTNTPrimed extends CraftEntity implements TNTPrimed {
	private int fuse = 80;
	private float yield = 4;

	public CraftTNTPrimed(World world) {
		super(new Entity(world, EntityType.PRIMED_TNT) {
			@Override
			protected boolean falls() {
				return true;
			}

			@Override
			public void h() {
				super.h();
				((CraftTNTPrimed) getBukkitEntity()).fuseTick();
			}
		});
	}

	private void fuseTick() {
		if (fuse-- > 0 || isDead())
			return;
		remove();
		ExplosionPrimeEvent e = new ExplosionPrimeEvent(this, yield);
		Bukkit.getPluginManager().callEvent(e);
		if (!e.isCancelled())
			getWorld().explode(getLocation(), e.getRadius(), this);
	}

	public void setFuseTicks(int ticks) {
		fuse = ticks;
	}

	public void setYield(float yield) {
		this.yield = yield;
	}
}
