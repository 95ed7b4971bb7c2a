// Bukkit stand-in.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /** The tick it runs next, and every how many ticks after that (0 for once). */
    public long due, period;
    public boolean cancelled;

    public void cancel() { cancelled = true; }

    public void runTaskLater(JavaPlugin plugin, long delay) { runTaskTimer(plugin, delay, 0); }

    /**
     * Can be scheduled again; Bukkit throws if the task is already scheduled.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        StandInServer server = Bukkit.getServer();
        due = server.tick + Math.max(delay, 1);
        this.period = period;
        server.tasks.add(this);
    }
}
