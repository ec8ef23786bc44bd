/* Stand-in for WorldGuard's applicable-region set (not WorldGuard itself): the regions that hold one location. */
package com.sk89q.worldguard.protection;

import java.util.List;

import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class ApplicableRegionSet {
	private final List<ProtectedRegion> regions;

	public ApplicableRegionSet(List<ProtectedRegion> regions) {
		this.regions = regions;
	}

	/** The flag's value in these regions, null when none sets it; a region that denies outweighs one that allows. */
	public <T> T getFlag(Flag<T> flag) {
		T found = null;
		for (ProtectedRegion r : regions) {
			T value = r.getFlag(flag);
			if (value == StateFlag.State.DENY) {
				return value;
			}
			if (found == null) {
				found = value;
			}
		}
		return found;
	}

	public boolean allows(StateFlag flag) {
		StateFlag.State value = getFlag(flag);
		return value == null ? flag.isAllowedByDefault() : value == StateFlag.State.ALLOW;
	}
}
