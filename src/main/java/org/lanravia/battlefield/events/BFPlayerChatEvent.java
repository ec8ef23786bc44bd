package org.lanravia.battlefield.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A chat message inside a running game, before it is sent. Cancelling it drops the message.
 */
public class BFPlayerChatEvent extends Event implements Cancellable {
	private Player p;
	private String message;
	private ChatType type;
	private boolean cancelled = false;
	private static final HandlerList handlers = new HandlerList();

	public BFPlayerChatEvent(Player p, String message, ChatType type) {
		this.p = p;
		this.message = message;
		this.type = type;
	}

	public Player getPlayer() {
		return p;
	}

	public String getMessage() {
		return message;
	}

	public ChatType getChatType() {
		return type;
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

	/**
	 * US and RU are team chat of that team; ALL reaches both teams.
	 */
	public static enum ChatType {
		US, RU, ALL;
	}
}
