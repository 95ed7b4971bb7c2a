// Bukkit stand-in.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;

public class Team {
    public enum Option { NAME_TAG_VISIBILITY }

    public enum OptionStatus { NEVER }

    public ChatColor color;
    public String prefix;
    public final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    private final Set<String> entries = new LinkedHashSet<>();

    public void setColor(ChatColor color) { this.color = color; }

    /**
     * A null prefix is stored here, unlike Bukkit, which throws IllegalArgumentException for it.
     */
    public void setPrefix(String prefix) { this.prefix = prefix; }

    public void setOption(Option option, OptionStatus status) { options.put(option, status); }

    public Set<String> getEntries() { return new LinkedHashSet<>(entries); }

    public void addEntry(String entry) { entries.add(entry); }

    public void removeEntry(String entry) { entries.remove(entry); }
}
