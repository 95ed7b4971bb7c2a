// Bukkit stand-in.
package org.bukkit.boss;

public enum BarFlag { }
