/* Stand-in for WorldGuard's region (not WorldGuard itself): a named cuboid of blocks with flag values. */
package com.sk89q.worldguard.protection.regions;

import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.managers.RegionManager;

public class ProtectedRegion {
	private final RegionManager manager;
	private final String id;
	private final int[] min;
	private final int[] max;
	/** Flag name to its value as text, as regions.yml holds it. */
	private final Map<String, String> flags;

	public ProtectedRegion(RegionManager manager, String id, int[] min, int[] max, Map<String, String> flags) {
		this.manager = manager;
		this.id = id;
		this.min = min;
		this.max = max;
		this.flags = flags;
	}

	public String getId() {
		return id;
	}

	public int[] getMin() {
		return min;
	}

	public int[] getMax() {
		return max;
	}

	public Map<String, String> getFlags() {
		return flags;
	}

	public boolean contains(int x, int y, int z) {
		return x >= Math.min(min[0], max[0]) && x <= Math.max(min[0], max[0]) && y >= Math.min(min[1], max[1])
				&& y <= Math.max(min[1], max[1]) && z >= Math.min(min[2], max[2]) && z <= Math.max(min[2], max[2]);
	}

	/** Sets the flag (null removes it) and saves the world's regions. */
	public <V> void setFlag(Flag<V> flag, V value) {
		if (value == null) {
			flags.remove(flag.getName());
		} else {
			flags.put(flag.getName(), flag.toText(value));
		}
		manager.save();
	}

	public <V> V getFlag(Flag<V> flag) {
		String text = flags.get(flag.getName());
		return text == null ? null : flag.fromText(text);
	}
}
