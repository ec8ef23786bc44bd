/* Stand-in for the Bukkit 1.7 event of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends Event {
	private final InventoryView view;

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public HumanEntity getPlayer() {
		return view.getPlayer();
	}

	public InventoryCloseEvent(InventoryView view) {
		this.view = view;
	}

	public HandlerList getHandlers() {
		return new HandlerList();
	}
}
