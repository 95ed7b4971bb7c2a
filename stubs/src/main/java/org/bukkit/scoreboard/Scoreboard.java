// Bukkit stand-in.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Scoreboard {
    public final List<Objective> objectives = new ArrayList<>();

    /**
     * Names are neither checked nor kept; Bukkit throws on a name already registered.
     */
    public Objective registerNewObjective(String name, String criteria, String displayName) {
        Objective objective = new Objective();
        objective.setDisplayName(displayName);
        objectives.add(objective);
        return objective;
    }

    public Team registerNewTeam(String name) { return new Team(); }

    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<>();
        objectives.forEach(objective -> entries.addAll(objective.scores.keySet()));
        return entries;
    }

    public void resetScores(String entry) { objectives.forEach(objective -> objective.scores.remove(entry)); }
}
