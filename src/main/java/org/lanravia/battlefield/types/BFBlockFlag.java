/*
 * Draws a flag as a 3-by-2 grid of wool blocks in the world, raised above the flag location by the
 * height its current stance gives. Redrawing first takes down the old grid, and taking it down
 * leaves a fence stub where the first column stood.
 */
package org.lanravia.battlefield.types;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.lanravia.battlefield.BattleField;

public class BFBlockFlag extends BFFlag {
	
	/**
	 * Placed blocks in build order, index x * 2 + y, so indexes 0 and 1 are the first column.
	 */
	public List<Block> blocks = new ArrayList<>();

	public BFBlockFlag(Location loc, Integer height) {
		super(loc, height);
		setFlag(0);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setFlag(int os) {
		// The old argument is not used; every redraw rebuilds the whole grid from the current
		// stance.
		if (!blocks.isEmpty() || blocks.size() > 0) removeFlag();
		int width = 3, height = 2;
		Location loc = l.clone();
		loc.add(0, getHeight(), 0);
		int c = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				Location l = loc.clone().add(x, y, 0);
				// Each block location is handed to gll before it is changed.
				BattleField.pl().g.gll.addLocation(l);
				Block block = l.getBlock();
				block.setType(Material.WOOL);
				block.setData((byte) getColor(c));
				blocks.add(block);
				c++;
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void removeFlag() {
		// the first column becomes the fence pole again
		for (int i = 0; i < blocks.size(); i++) {
			Block b = blocks.get(i);
			if (i <= 1) {
				b.setType(Material.FENCE);
			} else {
				b.setType(Material.AIR);
			}
		}
		blocks.clear();
	}

}
