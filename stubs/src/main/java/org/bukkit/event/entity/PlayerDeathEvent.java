/* Stand-in for the Bukkit 1.7 event of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityEvent {
	private final List<ItemStack> drops;
	private int droppedExp;
	private int newExp;
	private int newLevel;
	private String deathMessage;

	@Override
	public Player getEntity() {
		return (Player) super.getEntity();
	}

	/**
	 * Takes any Entity, unlike Bukkit's Player parameter; a non-player makes getEntity throw
	 * ClassCastException.
	 */
	public PlayerDeathEvent(Entity entity, List<ItemStack> drops, int droppedExp, int newExp, int newLevel, String deathMessage) {
		super(entity);
		this.drops = drops;
		this.droppedExp = droppedExp;
		this.newExp = newExp;
		this.newLevel = newLevel;
		this.deathMessage = deathMessage;
	}

	public List<ItemStack> getDrops() {
		return drops;
	}

	public void setDroppedExp(int droppedExp) {
		this.droppedExp = droppedExp;
	}

	public int getNewExp() {
		return newExp;
	}

	public void setNewExp(int newExp) {
		this.newExp = newExp;
	}

	public int getNewLevel() {
		return newLevel;
	}

	public void setNewLevel(int newLevel) {
		this.newLevel = newLevel;
	}

	public String getDeathMessage() {
		return deathMessage;
	}

	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
