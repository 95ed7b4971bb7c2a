// Bukkit stand-in.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
    private final List<ItemStack> items = new ArrayList<>();

    public void clear() { items.clear(); }

    public void addItem(ItemStack... stacks) { Collections.addAll(items, stacks); }

    public ItemStack getItemInMainHand() {
        // The main hand is the first item added, not a selected slot as in Bukkit.
        return items.isEmpty() ? new ItemStack(Material.AIR) : items.get(0);
    }
}
