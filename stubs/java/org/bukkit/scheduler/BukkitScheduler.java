// Stand-in for Bukkit's scheduler: tasks run as the console advances ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Nothing runs on its own: tasks fire only when tick is called, and the plugin argument is
 * ignored, whereas Bukkit's scheduler rejects a null plugin.
 */
public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<>();
	private int nextId = 1;
	private long tick;

	private BukkitTask add(Runnable run, long delay, long period) {
		BukkitTask t = new BukkitTask(nextId++, run, tick + Math.max(delay, 1), period);
		tasks.add(t);
		return t;
	}

	public BukkitTask runTask(Plugin plugin, Runnable run) {
		return add(run, 0, -1);
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable run, long delay) {
		return add(run, delay, -1);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable run, long delay, long period) {
		return add(run, delay, period);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable run, long delay, long period) {
		return add(run, delay, period).getTaskId();
	}

	public void cancelTask(int id) {
		tasks.removeIf(t -> t.id == id);
	}

	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			tick++;
			for (BukkitTask t : new ArrayList<>(tasks)) {
				if (t.next != tick || !tasks.contains(t))
					continue;
				if (t.period > 0)
					t.next += t.period;
				else
					tasks.remove(t);
				try {
					t.run.run();
				} catch (RuntimeException e) {
					Bukkit.getServer().severe("Task #" + t.id + " generated an exception", e);
				}
			}
		}
	}
}
