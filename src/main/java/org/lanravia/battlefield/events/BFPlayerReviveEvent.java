package org.lanravia.battlefield.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A respawning player is about to be revived by a teammate's defibrillator. Cancelling it keeps
 * the player down.
 */
public class BFPlayerReviveEvent extends Event implements Cancellable {
	private Player p;
	private Player reviver;
	private boolean cancelled = false;
	private static final HandlerList handlers = new HandlerList();

	public BFPlayerReviveEvent(Player revived, Player reviver) {
		this.p = revived;
		this.reviver = reviver;
	}

	/**
	 * The revived player.
	 */
	public Player getWho() {
		return p;
	}

	public Player getReviver() {
		return reviver;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
