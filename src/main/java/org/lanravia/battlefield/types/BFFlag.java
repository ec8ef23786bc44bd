/*
 * Keeps a capture flag's stance, from -100 to 100, and which side owns it: positive stance counts
 * towards US, negative towards RU. setStance clamps the new value, redraws through the subclass's
 * setFlag with the old stance, and reports an ownership change only when a side reaches the limit
 * or a captured flag crosses zero.
 */
package org.lanravia.battlefield.types;

import org.bukkit.Location;

public abstract class BFFlag {

	/**
	 * Base location of the flag; h is its full height, s the stance, ct the owning side, os the
	 * stance before the last change.
	 */
	protected Location l;
	protected Integer h;
	protected Integer s;
	protected String ct;
	protected Integer os;

	public BFFlag(Location loc, Integer height) {
		l = loc;
		h = height;
		ct = "NONE";
		s = 0;
		os = 0;
	}

	public BFFlagConvertion updateFlag(Integer stance) {
		return setStance(stance);
	}

	public void createFlag() {
		s = 0;
		setFlag(0);
	}

	public BFFlagConvertion setStance(Integer stance) {
		os = s;
		// Example: stance 120 sets s to 100 and returns FROM_NEUTRAL_TO_US once; a second call at
		// 100 returns null because ct is already US.
		if (stance >= 100) {
			s = 100;
			setFlag(os);
			if (!ct.equalsIgnoreCase("US")) {
				ct = "US";
				return BFFlagConvertion.FROM_NEUTRAL_TO_US;
			}
		} else if (stance <= -100) {
			s = -100;
			setFlag(os);
			if (!ct.equalsIgnoreCase("RU")) {
				ct = "RU";
				return BFFlagConvertion.FROM_NEUTRAL_TO_RU;
			}
		} else {
			s = stance;
			setFlag(os);
			// Example: s of 40 lowered to -10 returns FROM_US_TO_NEUTRAL only if ct was US,
			// meaning the flag had earlier reached 100.
			if (os > 0 && stance <= 0) {
				if (!ct.equalsIgnoreCase("NONE")) {
					ct = "NONE";
					return BFFlagConvertion.FROM_US_TO_NEUTRAL;
				}
			} else if (os < 0 && stance >= 0) {
				if (!ct.equalsIgnoreCase("NONE")) {
					ct = "NONE";
					return BFFlagConvertion.FROM_RU_TO_NEUTRAL;
				}
			}
		}
		return null;
	}

	protected abstract void setFlag(int os);

	protected double getHeight() {
		return getHeight(s);
	}

	protected double getHeight(int stance) {
		// Example: h 5 and stance -60 give 5 * 0.6 = 3.0 blocks.
		return h * ((double) Math.abs(stance) / 100);
	}

	public String getTeam() {
		return ct;
	}

	public Location getFlagLocation() {
		return l;
	}

	/**
	 * Wool data for grid cell l; stance 0 gives 0 for every cell and cells outside 0 to 5 give 0.
	 */
	protected int getColor(Integer l) {
		if (s == 0) return 0;
		if (s < 0) {
			switch (l) {
			case 0:
				return 14;
			case 1:
				return 0;
			case 2:
				return 14;
			case 3:
				return 0;
			case 4:
				return 14;
			case 5:
				return 0;
			}
		} else {
			switch (l) {
			case 0:
				return 14;
			case 1:
				return 11;
			case 2:
				return 14;
			case 3:
				return 14;
			case 4:
				return 14;
			case 5:
				return 14;
			}
		}
		return 0;
	}

	public abstract void removeFlag();

	public Integer getStance() {
		return s;
	}

}
