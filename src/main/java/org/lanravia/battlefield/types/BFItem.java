/*
 * Wraps one named entry of the item configuration and reads its fields on demand. The constructor
 * checks once whether a section with that name exists; if not, every getter logs a severe message
 * and returns a default (level 0, an air stack, permission NONE, no ammo). canPlayerWear combines
 * the permission and level getters to decide whether a player may equip the item.
 */
package org.lanravia.battlefield.types;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.Utils;

public class BFItem {
	
	private String n;
	private String c;
	private boolean nul = false;

	public BFItem(String name, String clas) {
		n = name;
		// nul is fixed here, so a section added to the configuration later is not picked up by
		// this object.
		if (!BattleField.pl().itd.getItems().isConfigurationSection(name)) nul = true;
		c = clas;
	}

	public String getClassType() {
		return c;
	}

	public Integer getMinimumLevel() {
		if (nul) {
			BattleField.pl().getLogger().severe("An item is not correct or is missing: " + n);
			return 0;
		}
		// Under Bukkit's getInt a missing key reads as 0, so such an item has no level limit.
		return BattleField.pl().itd.getItems().getInt(n + ".minimum-level");
	}

	public org.bukkit.inventory.ItemStack getItemStack() {
		if (nul) {
			BattleField.pl().getLogger().severe("An item is not correct or is missing: " + n);
			return new org.bukkit.inventory.ItemStack(Material.AIR, 1);
		}
		String i = BattleField.pl().itd.getItems().getString(
				n + ".item");
		ItemStack is = Utils.ReadItem(i);
		// Stacks whose item string starts with w: keep the name the parser gives them; all others
		// are shown under the entry name.
		if (!i.startsWith("w:")) {
			ItemMeta im = is.getItemMeta();
			im.setDisplayName(n);
			is.setItemMeta(im);
		}
		return is;
	}

	public String getRequiredPermission() {
		if (nul) {
			BattleField.pl().getLogger().severe("An item is not correct or is missing: " + n);
			return "NONE";
		}
		return BattleField.pl().itd.getItems().getString(n + ".permission");
	}

	public List<ItemStack> getAmmo() {
		List<ItemStack> l = new ArrayList<ItemStack>();
		if (nul) {
			BattleField.pl().getLogger().severe("An item is not correct or is missing: " + n);
			return l;
		}
		// A non-list ammo value gives an empty list, as a missing entry does.
		if (BattleField.pl().itd.getItems().isList(n + ".ammo")) {
			for (String s : BattleField.pl().itd.getItems().getStringList(
					n + ".ammo")) {
				l.add(Utils.ReadItem(s));
			}
			return l;
		}
		return l;
	}

	public boolean canPlayerWear(Player p, Integer level) {
		// Operators pass every check.
		if (p.isOp()) return true;
		// Each call here logs again for a missing item; with the defaults a missing item ends up
		// wearable by anyone.
		if (getRequiredPermission() != null && !getRequiredPermission().equalsIgnoreCase("NONE")) {
			if (!p.hasPermission(getRequiredPermission())) return false;
		}
		// Example: minimum level 5 with player level 4 returns false; level 5 passes.
		if (getMinimumLevel() > level) return false;
		return true;
	}

	public String getName() {
		return n;
	}
}
