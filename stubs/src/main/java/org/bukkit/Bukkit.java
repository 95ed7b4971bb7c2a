// Bukkit stand-in.
package org.bukkit;

import java.util.Collection;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    static StandInServer server;

    public static StandInServer getServer() { return server; }

    public static ScoreboardManager getScoreboardManager() { return new ScoreboardManager(); }

    /**
     * Colour, style and flags are ignored here; Bukkit's bar keeps them.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        BossBar bar = new BossBar(title);
        server.bars.add(bar);
        return bar;
    }

    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static CommandSender getConsoleSender() { return server.console; }
}
