/*
 * Hands out CrackShot weapon items by name and exposes the single CSUtility it holds.
 */
package org.lanravia.battlefield.dependencies;

import com.shampaggon.crackshot.CSUtility;

import org.bukkit.inventory.ItemStack;

public class CrackShotManager {

	private CSUtility cs = new CSUtility();

	public ItemStack getWeapon(String w) {
		// Every "w:" is removed, so "w:rifle" asks CrackShot for "rifle".
		return cs.generateWeapon(w.replace("w:", ""));
	}

	public CSUtility getUtility() {
		return cs;
	}
	
}
