/*
 * Holds a player's six equipment slots, two weapons, two utilities and two specials, as BFItem
 * values that can be read and replaced one by one.
 */
package org.lanravia.battlefield.types;

import org.bukkit.entity.Player;

public class BFLoadout {

	private BFItem pw, sw, pu, su, ps, ss;

	/**
	 * Leaves every slot null; the player and class arguments are not used.
	 */
	public BFLoadout(Player p, String c) {
		
	}
	
	public BFLoadout(BFItem prwe, BFItem sewe, BFItem prut, BFItem seut, BFItem prse, BFItem sese) {
		pw = prwe;
		sw = sewe;
		pu = prut;
		su = seut;
		ps = prse;
		ss = sese;
	}

	public BFItem getPrimaryWeapon() {
		return pw;
	}

	public BFItem getSecondaryWeapon() {
		return sw;
	}

	public BFItem getPrimaryUtil() {
		return pu;
	}

	public BFItem getSecondaryUtil() {
		return su;
	}

	public BFItem getPrimarySpecial() {
		return ps;
	}

	public BFItem getSecondarySpecial() {
		return ss;
	}

	public void setPrimaryWeapon(BFItem i) {
		pw = i;
	}

	public void setSecondaryWeapon(BFItem i) {
		sw = i;
	}

	public void setPrimaryUtil(BFItem i) {
		pu = i;
	}

	public void setSecondaryUtil(BFItem i) {
		su = i;
	}

	public void setPrimarySpecial(BFItem i) {
		ps = i;
	}

	public void setSecondarySpecial(BFItem i) {
		ss = i;
	}
}
