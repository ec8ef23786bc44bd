package org.lanravia.battlefield.dependencies;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;

/**
 * A WorldGuard state flag of Battlefield's own, known by its name and denying by default.
 */
public class CustomFlag extends StateFlag {

	public CustomFlag(String name) {
		super(name, false);
	}

	/**
	 * True when the regions of the set allow this flag.
	 */
	public boolean setAllowsFlag(ApplicableRegionSet set) {
		return set.allows(this);
	}

}
