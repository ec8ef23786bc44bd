/* Stand-in for the Bukkit 1.7 event of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {
	private final SpawnReason spawnReason;
	private boolean cancelled;

	public enum SpawnReason {
		CHUNK_GEN, CUSTOM, DEFAULT
	}

	/**
	 * Accepts any Entity; Bukkit's takes a LivingEntity and returns one from getEntity.
	 */
	public CreatureSpawnEvent(Entity entity, SpawnReason spawnReason) {
		super(entity);
		this.spawnReason = spawnReason;
	}

	public SpawnReason getSpawnReason() {
		return spawnReason;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
