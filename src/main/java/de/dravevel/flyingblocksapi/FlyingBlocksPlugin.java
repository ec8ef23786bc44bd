package de.dravevel.flyingblocksapi;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.lanravia.battlefield.BattleField;

/**
 * Bundled with Battlefield and enabled and disabled by hand from its onEnable and onDisable, so it
 * schedules under Battlefield's name.
 */
public class FlyingBlocksPlugin {

	/**
	 * Every spawned FlyingBlock that has not been removed.
	 */
	static final List<FlyingBlock> blocks = new ArrayList<FlyingBlock>();
	private int task = -1;

	public void onEnable() {
		task = Bukkit.getScheduler().scheduleSyncRepeatingTask(BattleField.pl(), new Runnable() {
			@Override
			public void run() {
				// A copy, since onTick may remove or spawn blocks.
				for (FlyingBlock fb : new ArrayList<FlyingBlock>(blocks)) {
					fb.onTick();
				}
			}
		}, 1L, 1L);
	}

	public void onDisable() {
		Bukkit.getScheduler().cancelTask(task);
		for (FlyingBlock fb : new ArrayList<FlyingBlock>(blocks)) {
			fb.remove();
		}
	}

}
