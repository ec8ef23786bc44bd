/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public interface Entity {
	int getEntityId();

	UUID getUniqueId();

	EntityType getType();

	World getWorld();

	Location getLocation();

	Vector getVelocity();

	void setVelocity(Vector v);

	boolean teleport(Location l);

	List<Entity> getNearbyEntities(double x, double y, double z);

	Entity getPassenger();

	boolean setPassenger(Entity e);

	boolean eject();

	Entity getVehicle();

	boolean isInsideVehicle();

	boolean leaveVehicle();

	void remove();

	boolean isDead();

	void setMetadata(String key, MetadataValue value);

	List<MetadataValue> getMetadata(String key);

	boolean hasMetadata(String key);

	void removeMetadata(String key, Plugin owner);
}
