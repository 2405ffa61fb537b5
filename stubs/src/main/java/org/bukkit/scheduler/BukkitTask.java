/* Stand-in of the game server's API (see README): a scheduled task; see BukkitScheduler. */
package org.bukkit.scheduler;

public class BukkitTask {

    final Runnable body;
    final long period;
    long nextTick;
    boolean cancelled;

    BukkitTask(Runnable body, long nextTick, long period) {
        this.body = body;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }
}
