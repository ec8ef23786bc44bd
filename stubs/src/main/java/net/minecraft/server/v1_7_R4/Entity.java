/* Stand-in for the NMS v1_7_R4 type of this name (not Minecraft): what the plug-in's NMS code touches. */
package net.minecraft.server.v1_7_R4;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftEntity;
import org.bukkit.entity.EntityType;

/**
 * An entity's state. The server ticks it through h(): it moves by its motion each tick, but never
 * into a solid block; the kinds that fall (see falls()) also fall and slow a little.
 */
public class Entity {
	private static int nextId = 1;
	public final int id;
	public UUID uniqueID = UUID.randomUUID();
	public final EntityType type;
	public World world;
	public double locX, locY, locZ, motX, motY, motZ;
	public float yaw, pitch;
	public Entity passenger, vehicle;
	public boolean dead;
	public CraftEntity bukkitEntity;

	public Entity(World world) {
		this(world, EntityType.HORSE);
	}

	public Entity(World world, EntityType type) {
		synchronized (Entity.class) {
			id = nextId++;
		}
		this.world = world;
		this.type = type;
	}

	public CraftEntity getBukkitEntity() {
		if (bukkitEntity == null)
			bukkitEntity = CraftEntity.of(this);
		return bukkitEntity;
	}

	public void setPosition(double x, double y, double z) {
		locX = x;
		locY = y;
		locZ = z;
	}

	public void setLocation(double x, double y, double z, float yaw, float pitch) {
		setPosition(x, y, z);
		this.yaw = yaw;
		this.pitch = pitch;
	}

	/** Rides vehicle, or gets off when it is null. */
	public void setPassengerOf(Entity v) {
		if (vehicle == v)
			return;
		if (vehicle != null)
			vehicle.passenger = null;
		vehicle = v;
		if (v != null) {
			if (v.passenger != null)
				v.passenger.vehicle = null;
			v.passenger = this;
		}
	}

	public void die() {
		dead = true;
		setPassengerOf(null);
		if (passenger != null)
			passenger.setPassengerOf(null);
	}

	protected boolean falls() {
		return false;
	}

	/** The tick. */
	public void h() {
		if (vehicle != null) {
			setPosition(vehicle.locX, vehicle.locY + 1, vehicle.locZ);
			return;
		}
		if (falls())
			motY -= 0.04;
		if (motX != 0 || motY != 0 || motZ != 0) {
			if (solid(locX + motX, locY, locZ))
				motX = 0;
			else
				locX += motX;
			if (solid(locX, locY + motY, locZ)) {
				onGround();
				motY = 0;
			} else
				locY += motY;
			if (solid(locX, locY, locZ + motZ))
				motZ = 0;
			else
				locZ += motZ;
		}
		if (falls()) {
			motX *= 0.98;
			motY *= 0.98;
			motZ *= 0.98;
		}
	}

	/** Called when a downward move is stopped by a solid block. */
	protected void onGround() {
	}

	protected boolean solid(double x, double y, double z) {
		return world.getWorld().getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)).getType().isSolid();
	}

	public Location getLocation() {
		return new Location(world.getWorld(), locX, locY, locZ, yaw, pitch);
	}
}
