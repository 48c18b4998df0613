// Stand-in for Bukkit's BukkitTask: a task with its id, when it next runs and its period.
package org.bukkit.scheduler;

public class BukkitTask {
	final int id;
	final Runnable run;
	long next;
	final long period;

	BukkitTask(int id, Runnable run, long next, long period) {
		this.id = id;
		this.run = run;
		this.next = next;
		this.period = period;
	}

	public int getTaskId() {
		return id;
	}
}
