// Stand-in for Bukkit's scheduler: tasks that run once their delay in ticks (20 a second) has passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(long due, Runnable task) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /**
     * Returns nothing here; Bukkit's returns the task's id.
     */
    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(tick + delay, task));
    }

    /** Lets that many ticks pass, running the tasks that fall due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due <= tick) {
                    tasks.remove(task);
                    task.task.run();
                }
            }
        }
    }
}
