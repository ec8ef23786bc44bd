/* Stand-in for CraftBukkit's scheduler (not CraftBukkit): tasks on the tick clock that `tick N` moves. */
package org.bukkit.craftbukkit.v1_7_R4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {
	private final List<Task> tasks = new ArrayList<Task>();
	private int nextId = 1;
	private long tick;

	private class Task implements BukkitTask {
		final int id;
		final Plugin plugin;
		final Runnable run;
		final long period;
		long due;

		Task(Plugin plugin, Runnable run, long delay, long period) {
			id = nextId++;
			this.plugin = plugin;
			this.run = run;
			this.period = period;
			due = tick + Math.max(1, delay);
		}
	}

	private synchronized Task add(Plugin plugin, Runnable run, long delay, long period) {
		Task t = new Task(plugin, run, delay, period);
		tasks.add(t);
		return t;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		return add(plugin, task, 0, -1).id;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay, -1).id;
	}

	/**
	 * A period of zero or below makes the task repeat every tick here; CraftBukkit also turns a
	 * zero period into 1, but it runs a task with a negative period only once.
	 */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, Math.max(1, period)).id;
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return add(plugin, task, 0, -1);
	}

	public synchronized void cancelTask(int id) {
		for (Iterator<Task> it = tasks.iterator(); it.hasNext();)
			if (it.next().id == id)
				it.remove();
	}

	public synchronized void cancelTasks(Plugin plugin) {
		for (Iterator<Task> it = tasks.iterator(); it.hasNext();)
			if (it.next().plugin == plugin)
				it.remove();
	}

	/** Runs the tasks due at the next tick, in the order they were scheduled. */
	public void tick() {
		List<Task> due = new ArrayList<Task>();
		synchronized (this) {
			tick++;
			for (Task t : tasks)
				if (t.due <= tick)
					due.add(t);
		}
		for (Task t : due) {
			synchronized (this) {
				if (!tasks.contains(t))
					continue;
				if (t.period > 0)
					t.due = tick + t.period;
				else
					tasks.remove(t);
			}
			try {
				t.run.run();
			} catch (Throwable e) {
				CraftServer.print("[" + t.plugin.getName() + "] SEVERE Task #" + t.id + " threw " + e);
				CraftServer.printTrace(e);
			}
		}
	}

	public long getTick() {
		return tick;
	}
}
