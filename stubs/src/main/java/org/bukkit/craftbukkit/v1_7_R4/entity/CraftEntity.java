/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): the stand-in server's entities. */
package org.bukkit.craftbukkit.v1_7_R4.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.v1_7_R4.Entity;
import net.minecraft.server.v1_7_R4.EntityFallingBlock;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_7_R4.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Vehicle;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/** The Bukkit side of an NMS entity handle. */
public class CraftEntity implements org.bukkit.entity.Entity {
	protected final Entity handle;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();

	public CraftEntity(Entity handle) {
		this.handle = handle;
		handle.bukkitEntity = this;
	}

	public static CraftEntity of(Entity handle) {
		if (handle instanceof EntityFallingBlock)
			return new CraftFallingBlock((EntityFallingBlock) handle);
		switch (handle.type) {
		case MINECART:
			return new CraftMinecart(handle);
		case HORSE:
			return new CraftLivingEntity(handle);
		default:
			return new CraftEntity(handle);
		}
	}

	public Entity getHandle() {
		return handle;
	}

	public int getEntityId() {
		return handle.id;
	}

	public UUID getUniqueId() {
		return handle.uniqueID;
	}

	public EntityType getType() {
		return handle.type;
	}

	public CraftWorld getWorld() {
		return handle.world.getWorld();
	}

	public Location getLocation() {
		return handle.getLocation();
	}

	public Vector getVelocity() {
		return new Vector(handle.motX, handle.motY, handle.motZ);
	}

	public void setVelocity(Vector v) {
		handle.motX = v.getX();
		handle.motY = v.getY();
		handle.motZ = v.getZ();
	}

	/**
	 * Always succeeds here. CraftBukkit refuses, returning false, for a dead entity or one
	 * carrying a passenger, and dismounts the entity before moving it.
	 */
	public boolean teleport(Location l) {
		if (l.getWorld() != null && l.getWorld() != getWorld())
			((CraftWorld) l.getWorld()).moveIn(this);
		handle.setLocation(l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
		return true;
	}

	public List<org.bukkit.entity.Entity> getNearbyEntities(double x, double y, double z) {
		List<org.bukkit.entity.Entity> l = new ArrayList<org.bukkit.entity.Entity>();
		// Compares positions only, so an entity counts when its position is within x, y and z of
		// this one's. CraftBukkit instead tests for bounding boxes that meet this entity's box
		// grown by x, y and z.
		for (org.bukkit.entity.Entity e : getWorld().getEntities()) {
			Entity h = ((CraftEntity) e).handle;
			if (e != this && Math.abs(h.locX - handle.locX) <= x && Math.abs(h.locY - handle.locY) <= y
					&& Math.abs(h.locZ - handle.locZ) <= z)
				l.add(e);
		}
		return l;
	}

	public org.bukkit.entity.Entity getPassenger() {
		return handle.passenger == null ? null : handle.passenger.getBukkitEntity();
	}

	/** A player riding a vehicle fires VehicleEnterEvent first. */
	public boolean setPassenger(org.bukkit.entity.Entity e) {
		if (this instanceof Vehicle) {
			VehicleEnterEvent ev = new VehicleEnterEvent((Vehicle) this, e);
			Bukkit.getPluginManager().callEvent(ev);
			if (ev.isCancelled())
				return false;
		}
		((CraftEntity) e).handle.setPassengerOf(handle);
		return true;
	}

	/** Throws the passenger off, through VehicleExitEvent for a vehicle. */
	public boolean eject() {
		if (handle.passenger == null)
			return false;
		CraftEntity p = handle.passenger.getBukkitEntity();
		if (this instanceof Vehicle && p instanceof LivingEntity) {
			VehicleExitEvent ev = new VehicleExitEvent((Vehicle) this, (LivingEntity) p);
			Bukkit.getPluginManager().callEvent(ev);
			if (ev.isCancelled())
				return false;
		}
		handle.passenger.setPassengerOf(null);
		return true;
	}

	public org.bukkit.entity.Entity getVehicle() {
		return handle.vehicle == null ? null : handle.vehicle.getBukkitEntity();
	}

	public boolean isInsideVehicle() {
		return handle.vehicle != null;
	}

	public boolean leaveVehicle() {
		return handle.vehicle != null && handle.vehicle.getBukkitEntity().eject();
	}

	public void remove() {
		handle.die();
	}

	public boolean isDead() {
		return handle.dead;
	}

	/**
	 * Metadata is kept on this wrapper object rather than in the server-wide entity metadata store
	 * that CraftBukkit uses, and a null value is not rejected here.
	 */
	public void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> l = metadata.get(key);
		if (l == null)
			metadata.put(key, l = new ArrayList<MetadataValue>());
		for (Iterator<MetadataValue> it = l.iterator(); it.hasNext();)
			if (it.next().getOwningPlugin() == value.getOwningPlugin())
				it.remove();
		l.add(value);
	}

	public List<MetadataValue> getMetadata(String key) {
		List<MetadataValue> l = metadata.get(key);
		return l == null ? new ArrayList<MetadataValue>() : new ArrayList<MetadataValue>(l);
	}

	public boolean hasMetadata(String key) {
		return metadata.containsKey(key) && !metadata.get(key).isEmpty();
	}

	public void removeMetadata(String key, Plugin owner) {
		List<MetadataValue> l = metadata.get(key);
		if (l != null)
			for (Iterator<MetadataValue> it = l.iterator(); it.hasNext();)
				if (it.next().getOwningPlugin() == owner)
					it.remove();
	}

	/** Hurts this entity: living ones lose health, vehicles fire VehicleDamageEvent, others nothing. */
	public void damage(double amount, DamageCause cause, org.bukkit.entity.Entity damager) {
	}

	@Override
	public String toString() {
		return getType() + " #" + getEntityId();
	}
}
