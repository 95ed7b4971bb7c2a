// Bukkit stand-in.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    public DisplaySlot displaySlot;
    public String displayName;
    public final Map<String, Integer> scores = new LinkedHashMap<>();

    public void setDisplaySlot(DisplaySlot displaySlot) { this.displaySlot = displaySlot; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public Score getScore(String entry) { return score -> scores.put(entry, score); }
}
