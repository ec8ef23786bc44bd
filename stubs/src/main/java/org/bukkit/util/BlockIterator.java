/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.util;

import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.block.Block;

/** The blocks along a location's look direction, in steps of a tenth of a block, each once. */
public class BlockIterator implements Iterator<Block> {
	private static final int MAX = 100;
	private final Location start;
	private final Vector step;
	private Block last;
	private int blocks, i;

	public BlockIterator(Location l) {
		start = l.clone();
		step = l.getDirection().multiply(0.1);
	}

	public boolean hasNext() {
		return blocks < MAX;
	}

	public Block next() {
		while (true) {
			Block b = start.clone().add(step.clone().multiply(i++)).getBlock();
			if (last == null || b.getX() != last.getX() || b.getY() != last.getY() || b.getZ() != last.getZ()) {
				blocks++;
				return last = b;
			}
		}
	}
}
