/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): inventories of the stand-in server. */
package org.bukkit.craftbukkit.v1_7_R4.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.SkullMeta;

/** An item's name and lore (and a skull's owner). */
public class CraftItemMeta implements SkullMeta {
	private String name, owner;
	private List<String> lore;

	public boolean isEmpty() {
		return name == null && lore == null && owner == null;
	}

	public boolean hasDisplayName() {
		return name != null;
	}

	public String getDisplayName() {
		return name;
	}

	public void setDisplayName(String name) {
		this.name = name;
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	public boolean setOwner(String owner) {
		// Always accepted here. CraftBukkit's skull meta refuses an owner name longer than 16
		// characters and returns false.
		this.owner = owner;
		return true;
	}

	@Override
	public CraftItemMeta clone() {
		CraftItemMeta m = new CraftItemMeta();
		m.name = name;
		m.owner = owner;
		m.setLore(lore);
		return m;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CraftItemMeta))
			return false;
		CraftItemMeta m = (CraftItemMeta) o;
		return eq(name, m.name) && eq(owner, m.owner) && eq(lore, m.lore);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
