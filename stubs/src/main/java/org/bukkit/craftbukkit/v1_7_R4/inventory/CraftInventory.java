/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): inventories of the stand-in server. */
package org.bukkit.craftbukkit.v1_7_R4.inventory;

import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventory implements Inventory {
	protected final ItemStack[] items;
	private final String title;

	public CraftInventory(int size, String title) {
		items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack is) {
		items[slot] = is == null ? null : is.clone();
	}

	/** Stacks onto similar items up to 64, then fills empty slots; what does not fit is returned. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int a = 0; a < add.length; a++) {
			int n = add[a].getAmount();
			for (int i = 0; i < items.length && n > 0; i++)
				if (items[i] != null && items[i].isSimilar(add[a]) && items[i].getAmount() < 64) {
					// Every item stacks to 64 here. CraftBukkit caps at the material's own stack
					// size, such as 1 for tools or 16 for ender pearls, and at the inventory's
					// limit.
					int m = Math.min(n, 64 - items[i].getAmount());
					items[i].setAmount(items[i].getAmount() + m);
					n -= m;
				}
			for (int i = 0; i < items.length && n > 0; i++)
				if (items[i] == null) {
					items[i] = add[a].clone();
					items[i].setAmount(Math.min(n, 64));
					n -= items[i].getAmount();
				}
			if (n > 0) {
				ItemStack rest = add[a].clone();
				rest.setAmount(n);
				left.put(a, rest);
			}
		}
		return left;
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	public void clear() {
		java.util.Arrays.fill(items, null);
	}

	/** A player's own 36 slots (0-8 the hotbar) and armour. */
	public static class Player extends CraftInventory implements PlayerInventory {
		public final ItemStack[] armor = new ItemStack[4];
		public int held;

		public Player() {
			super(36, "container.inventory");
		}

		public void setArmorContents(ItemStack[] a) {
			for (int i = 0; i < 4; i++)
				armor[i] = a == null || i >= a.length ? null : a[i];
		}

		public int getHeldItemSlot() {
			return held;
		}

		@Override
		public void clear() {
			super.clear();
			setArmorContents(null);
		}
	}
}
