// Bukkit stand-in.
package org.bukkit.inventory.meta;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta {
    public String displayName;
    public final Map<Enchantment, Integer> enchants = new EnumMap<>(Enchantment.class);

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    /**
     * Ignores ignoreLevelRestriction, which Bukkit obeys.
     */
    public void addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
    }
}
