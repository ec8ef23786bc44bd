/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
	private static final Map<Integer, Enchantment> BY_ID = new HashMap<Integer, Enchantment>();
	private final int id;

	private Enchantment(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** The 1.7 enchantment ids run from 0 to 62; others give null. */
	public static synchronized Enchantment getById(int id) {
		if (id < 0 || id > 62)
			return null;
		Enchantment e = BY_ID.get(id);
		if (e == null)
			BY_ID.put(id, e = new Enchantment(id));
		return e;
	}
}
