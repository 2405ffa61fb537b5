/*
 * Stand-in of the game server's API (see README): runs tasks on the server's ticks. The server calls
 * tick() twenty times a second; a task runs once its tick comes, and a timer then waits its period.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    /** A period of zero or less runs the task once. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    public void tick() {
        currentTick++;
        // A copy, because a task may schedule or cancel others while it runs.
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (t.cancelled || t.nextTick > currentTick) continue;
            if (t.period <= 0) t.cancelled = true;
            else t.nextTick = currentTick + t.period;
            t.body.run();
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
