/* Stand-in for the Bukkit 1.7 event of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
	private final InventoryView view;
	private final int rawSlot;
	private final int slot;
	private final ClickType click;
	private ItemStack currentItem;
	private boolean cancelled;

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public HumanEntity getWhoClicked() {
		return view.getPlayer();
	}

	/**
	 * Raw and local slot are stored as given; Bukkit derives the local slot from the raw one
	 * through the view.
	 */
	public InventoryClickEvent(InventoryView view, int rawSlot, int slot, ClickType click, ItemStack currentItem) {
		this.view = view;
		this.rawSlot = rawSlot;
		this.slot = slot;
		this.click = click;
		this.currentItem = currentItem;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public int getSlot() {
		return slot;
	}

	public ClickType getClick() {
		return click;
	}

	public ItemStack getCurrentItem() {
		return currentItem;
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
