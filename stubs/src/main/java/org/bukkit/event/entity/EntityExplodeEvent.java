/* Stand-in for the Bukkit 1.7 event of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
	private final Location location;
	private final List<Block> blockList;
	private float yield;
	private boolean cancelled;

	public EntityExplodeEvent(Entity entity, Location location, List<Block> blockList, float yield) {
		super(entity);
		this.location = location;
		this.blockList = blockList;
		this.yield = yield;
	}

	public Location getLocation() {
		return location;
	}

	public List<Block> blockList() {
		return blockList;
	}

	public void setYield(float yield) {
		this.yield = yield;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	/**
	 * New empty list each call; Bukkit returns one static list per event class.
	 */
	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
