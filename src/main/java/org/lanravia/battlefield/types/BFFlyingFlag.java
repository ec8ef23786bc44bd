package org.lanravia.battlefield.types;

import de.dravevel.flyingblocksapi.FlyingBlock;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.util.Vector;
import org.lanravia.battlefield.BattleField;

/**
 * Flag made of FlyingBlocks, so height changes can be moved by velocity.
 */
public class BFFlyingFlag extends BFFlag {
	
	public List<FlyingBlock> blocks;

	public BFFlyingFlag(Location loc, Integer height) {
		super(loc, height);
		blocks = new ArrayList<>();
		setFlag(0);
	}

	int width = 3, height = 2;

	@Override
	protected void setFlag(int os) {
		// An unchanged stance needs no work once the flag stands.
		if (s == os && !blocks.isEmpty()) return;
		// existing blocks are only moved while the stance stays on one side; otherwise the flag
		// is rebuilt in the colours of the new side
		if (blocks.size() != 0 && !blocks.isEmpty() && s != 0 && (os > 0 || s < 0) && (os < 0 || s > 0)) {
			for (FlyingBlock fb : blocks) {
				// Velocity equals the height change. With h 10, going from stance 20 to 50 gives 5
				// - 2 = 3.
				fb.setVelocity(new Vector(0, getHeight() - getHeight(os), 0));
			}
			return;
		}
		if (blocks.size() != 0 || !blocks.isEmpty()) removeFlag();
		Location loc = l.clone();
		loc.add(0, getHeight(), 0);
		int c = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				Location l = loc.clone().add(x, y, 0);
				BattleField.pl().g.gll.addLocation(l);
				// Every block waves around loc, the flag's bottom corner, not its own spawn point.
				FlyingBlock block = new FlagFlyingBlock(Material.WOOL, (byte) getColor(c), 10, loc);
				block.spawn(l);
				blocks.add(block);
				c++;
			}
		}
	}

	@Override
	public void removeFlag() {
		for (FlyingBlock e : blocks) {
			e.remove();
		}
		blocks.clear();
	}

	public class FlagFlyingBlock extends FlyingBlock {

		private final Location flagLocation;

		public FlagFlyingBlock(Material material, byte materialData,
				int trackerUpdateInterval, Location flagLocation) {
			super(material, materialData, trackerUpdateInterval);
			this.flagLocation = flagLocation;
		}

		// waves the block along the z axis with a sine growing towards the flag's end
		@Override
		public void onTick() {
			double t = getBukkitEntity().getWorld().getTime();
			double x = getBukkitEntity().getLocation().getX()
					- flagLocation.getX();
			double a = 0.3, b = Math.PI / 20, s = 0.2, u = 3;
			// Runs only on every third world tick.
			if (t % u != 0) return;
			// Swing grows with distance from the pole. At x 0 there is none, at x 2 it reaches up
			// to 0.4.
			double y = Math.sin(x * a - t * b) * s * x;
			double nextY = Math.sin(x * a - (t + u) * b) * s * x;
			// Spreads the move to the next position over the u ticks until the next update.
			double velocity = (nextY - y) / u;
			Location location = getBukkitEntity().getLocation();
			location.setZ(y + flagLocation.getZ());
			setLocation(location);
			try {
				setVelocity(new Vector(0.0, 0.0, velocity));
			} catch (Exception e) {
			}
		}
	}
}
