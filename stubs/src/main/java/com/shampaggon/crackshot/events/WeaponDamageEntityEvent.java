/* Stand-in for CrackShot's weapon-damage event (not CrackShot itself): a weapon's shot is about to hurt an entity. */
package com.shampaggon.crackshot.events;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class WeaponDamageEntityEvent extends PlayerEvent implements Cancellable {
	private final Entity victim;
	private final String title;
	private final double damage;
	private boolean cancelled;

	public WeaponDamageEntityEvent(Player shooter, Entity victim, String title, double damage) {
		super(shooter);
		this.victim = victim;
		this.title = title;
		this.damage = damage;
	}

	public Entity getVictim() {
		return victim;
	}

	public String getWeaponTitle() {
		return title;
	}

	public double getDamage() {
		return damage;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	/**
	 * A new, empty list on each call, unlike CrackShot's event, which returns one static list.
	 */
	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
