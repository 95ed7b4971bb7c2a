// Bukkit stand-in.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    Collection<Player> getOnlinePlayers();

    boolean dispatchCommand(CommandSender sender, String commandLine);
}
