// Bukkit stand-in.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {
    public String title;
    public double progress = 1;
    public final List<Player> players = new ArrayList<>();

    public BossBar(String title) { this.title = title; }

    public void setTitle(String title) { this.title = title; }

    /**
     * Keeps any value; Bukkit rejects progress outside 0 to 1.
     */
    public void setProgress(double progress) { this.progress = progress; }

    public void addPlayer(Player player) { players.add(player); }

    public void removeAll() { players.clear(); }
}
