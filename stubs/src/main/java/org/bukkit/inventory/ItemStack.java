/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R4.inventory.CraftItemMeta;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/**
 * Unlike Bukkit, which keeps enchantments inside the item meta, this stub keeps them in their own
 * live map, so isSimilar, equals and hashCode ignore them; hashCode here also skips durability and
 * meta.
 */
public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private CraftItemMeta meta;
	private Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short durability) {
		if (type == null)
			throw new IllegalArgumentException("Material cannot be null");
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public MaterialData getData() {
		return new MaterialData(type, (byte) durability);
	}

	/**
	 * No level-range or item-fit check here, unlike Bukkit, which throws for either.
	 */
	public void addEnchantment(Enchantment e, int level) {
		if (e == null)
			throw new IllegalArgumentException("Enchantment cannot be null");
		enchantments.put(e, level);
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return enchantments;
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.isEmpty();
	}

	/** A copy, as Bukkit hands out; setItemMeta stores it back. */
	public ItemMeta getItemMeta() {
		return meta == null ? new CraftItemMeta() : meta.clone();
	}

	public boolean setItemMeta(ItemMeta m) {
		meta = m == null ? null : (CraftItemMeta) m.clone();
		return true;
	}

	public boolean isSimilar(ItemStack o) {
		return o != null && o.type == type && o.durability == durability
				&& (hasItemMeta() ? o.hasItemMeta() && meta.equals(o.meta) : !o.hasItemMeta());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o) && ((ItemStack) o).amount == amount;
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + amount;
	}

	@Override
	public ItemStack clone() {
		ItemStack is = new ItemStack(type, amount, durability);
		is.setItemMeta(meta);
		is.enchantments.putAll(enchantments);
		return is;
	}

	/** As the stand-in prints it: MATERIAL[:data] xAMOUNT "name" [lore]. */
	@Override
	public String toString() {
		String s = type + (durability != 0 ? ":" + durability : "") + " x" + amount;
		if (meta != null && meta.hasDisplayName())
			s += " \"" + meta.getDisplayName() + "\"";
		if (meta != null && meta.hasLore())
			s += " " + meta.getLore();
		return s;
	}
}
