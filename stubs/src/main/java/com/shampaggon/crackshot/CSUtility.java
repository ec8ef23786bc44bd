/* Stand-in for CrackShot's utility class (not CrackShot itself): weapon items and the weapon titles of items and projectiles. */
package com.shampaggon.crackshot;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CSUtility {
	private static CrackShot crackShot() {
		return (CrackShot) Bukkit.getPluginManager().getPlugin("CrackShot");
	}

	/** The weapon's item, named by its title; null for a title that weapons.yml lacks. */
	@SuppressWarnings("deprecation")
	public ItemStack generateWeapon(String title) {
		int[] weapon = crackShot().weapons.get(title);
		if (weapon == null) {
			return null;
		}
		ItemStack is = new ItemStack(Material.getMaterial(weapon[0]));
		ItemMeta meta = is.getItemMeta();
		meta.setDisplayName(title);
		is.setItemMeta(meta);
		return is;
	}

	@SuppressWarnings("deprecation")
	public String getWeaponTitle(ItemStack is) {
		if (is == null || !is.hasItemMeta() || !is.getItemMeta().hasDisplayName()) {
			return null;
		}
		String title = is.getItemMeta().getDisplayName();
		int[] weapon = crackShot().weapons.get(title);
		return weapon != null && weapon[0] == is.getType().getId() ? title : null;
	}

	public String getWeaponTitle(Projectile p) {
		return p.hasMetadata(CrackShot.TITLE) ? p.getMetadata(CrackShot.TITLE).get(0).asString() : null;
	}
}
