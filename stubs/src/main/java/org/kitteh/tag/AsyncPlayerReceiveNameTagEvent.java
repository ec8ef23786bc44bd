/* Stand-in for TagAPI's name-tag event (not TagAPI itself): the tag a player's client shows above another player. */
package org.kitteh.tag;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class AsyncPlayerReceiveNameTagEvent extends PlayerEvent {
	private final Player named;
	private String tag;

	/** The viewer is getPlayer(); the tag starts as the named player's name. */
	public AsyncPlayerReceiveNameTagEvent(Player viewer, Player named) {
		super(viewer);
		this.named = named;
		this.tag = named.getName();
	}

	public Player getNamedPlayer() {
		return named;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
