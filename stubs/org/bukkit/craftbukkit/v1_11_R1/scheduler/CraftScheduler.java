package org.bukkit.craftbukkit.v1_11_R1.scheduler;
// Stand-in of CraftBukkit 1.11 (v1_11_R1) for PatternPortals' build, tests and example: not the real server.

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftScheduler implements BukkitScheduler {
    private static final class Task {
        final int id; final Plugin plugin; final Runnable task; final long period;
        long next; boolean cancelled;

        Task(int id, Plugin plugin, Runnable task, long next, long period) {
            this.id = id; this.plugin = plugin; this.task = task; this.next = next; this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<Task>();
    private int lastId;
    private long currentTick;

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // Neither the plugin nor the task is checked here; CraftBukkit throws for a null plugin or
        // task and for a disabled plugin.
        Task t = new Task(++lastId, plugin, task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(t);
        return t.id;
    }

    public void cancelTasks(Plugin plugin) { for (Task t : tasks) if (t.plugin == plugin) t.cancelled = true; }

    public void mainThreadHeartbeat(int tick) {
        currentTick = tick;
        for (Task t : new ArrayList<Task>(tasks)) {
            if (t.cancelled || t.next > tick) continue;
            t.next = tick + t.period;
            try {
                t.task.run();
            } catch (Throwable e) {
                Logger log = t.plugin != null ? t.plugin.getLogger() : Logger.getLogger(CraftScheduler.class.getName());
                log.log(Level.SEVERE, "Task #" + t.id + " for " + (t.plugin != null ? t.plugin.getName() : null) + " generated an exception", e);
            }
        }
        for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) if (it.next().cancelled) it.remove();
    }
}
