/* Stand-in for CrackShot's block-hit event (not CrackShot itself): a weapon's shot hit a block. */
package com.shampaggon.crackshot.events;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class WeaponHitBlockEvent extends PlayerEvent {
	private final Block block;
	private final String title;

	public WeaponHitBlockEvent(Player shooter, Block block, String title) {
		super(shooter);
		this.block = block;
		this.title = title;
	}

	public Block getBlock() {
		return block;
	}

	public String getWeaponTitle() {
		return title;
	}

	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
