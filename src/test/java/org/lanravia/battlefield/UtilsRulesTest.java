/*
 * Checks the item strings read by Utils.ReadItem and the round trip of location strings, on one
 * setup-mode Harness shared by both tests. As the tests show, an item is an id with optional
 * ":data" and "|amount" or "|min-max", then enchantments as id~level joined by @ or NONE, then a
 * display name with & colour codes. Unknown ids and a null entry give air and log a severe line.
 */
package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Utils.ReadItem, the item format of items.yml, loadouts.yml and the maps, and the location strings. */
public class UtilsRulesTest {
	static Harness h;

	@BeforeAll
	static void start() throws Exception {
		h = new Harness(Collections.<String, Object> emptyMap());
	}

	@AfterAll
	static void stop() {
		h.stop();
	}

	@Test
	public void readItem() {
		// A bare id gives an amount of 1.
		ItemStack is = Utils.ReadItem("276");
		assertEquals(Material.DIAMOND_SWORD, is.getType());
		assertEquals(1, is.getAmount());
		is = Utils.ReadItem("35:14|5");
		assertEquals(Material.WOOL, is.getType());
		assertEquals(14, is.getDurability());
		assertEquals(5, is.getAmount());
		assertEquals(3, Utils.ReadItem("264|3-3").getAmount());
		// A range's upper bound is excluded: "2-5" gives 2, 3 or 4, sampled 50 times.
		for (int i = 0; i < 50; i++) {
			int a = Utils.ReadItem("264|2-5").getAmount();
			assertTrue(a >= 2 && a < 5, "" + a);
		}
		is = Utils.ReadItem("276|1 16~2@20~1 &cBig&@Sword");
		assertEquals(Integer.valueOf(2), is.getEnchantments().get(Enchantment.getById(16)));
		assertEquals(Integer.valueOf(1), is.getEnchantments().get(Enchantment.getById(20)));
		assertEquals("\u00a7cBig Sword", is.getItemMeta().getDisplayName());
		assertEquals(Collections.singletonMap(Enchantment.getById(34), 3), Utils.ReadItem("276 34~3").getEnchantments());
		is = Utils.ReadItem("276 NONE &aGun");
		assertTrue(is.getEnchantments().isEmpty());
		assertEquals("\u00a7aGun", is.getItemMeta().getDisplayName());
		// unknown ids, and no entry at all, give air
		h.since();
		assertEquals(Material.AIR, Utils.ReadItem("4000").getType());
		assertEquals(Material.AIR, Utils.ReadItem("4000:2|3 16~1").getType());
		assertEquals(Material.AIR, Utils.ReadItem(null).getType());
		assertTrue(h.since().contains("[Battlefield] SEVERE An item is wrong configured..."));
	}

	@Test
	public void locationStrings() {
		Location l = new Location(h.server.getWorld("world"), 10.5, 64, -3.25);
		l.setYaw(90);
		l.setPitch(-12.5f);
		String s = Utils.LocToString(l);
		// Written as "x y z world yaw pitch", with each number in its double or float form.
		assertEquals("10.5 64.0 -3.25 world 90.0 -12.5", s);
		assertEquals(l, Utils.StrToLoc(s));
		// An unknown world name still gives a location, just with a null world.
		assertNull(Utils.StrToLoc("1.0 2.0 3.0 nowhere 0.0 0.0").getWorld());
	}
}
