// Bukkit stand-in.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements Entity, CommandSender {
    public GameMode gameMode = GameMode.SURVIVAL;
    public Scoreboard scoreboard;
    /** The ticks left of each potion effect. */
    public final Map<PotionEffectType, Integer> effects = new EnumMap<>(PotionEffectType.class);
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Map.of(
            Attribute.GENERIC_MAX_HEALTH, new AttributeInstance(20), Attribute.GENERIC_SCALE, new AttributeInstance(1)));
    private final PlayerInventory inventory = new PlayerInventory();
    private final String name;
    private Location location;
    private double health = 20;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() { return name; }

    public Location getLocation() { return location; }

    public World getWorld() { return location.world(); }

    public void teleport(Location location) { this.location = location; }

    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }

    public PlayerInventory getInventory() { return inventory; }

    /**
     * Keeps only type and ticks, dropping the amplifier Bukkit applies.
     */
    public void addPotionEffect(PotionEffect effect) { effects.put(effect.type(), effect.duration()); }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }

    /**
     * Printed as a chat line with the fade times ignored; Bukkit shows it on screen.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title + " | " + subtitle);
    }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double getHealth() { return health; }

    /**
     * Takes any value; Bukkit throws below 0 or above max health.
     */
    public void setHealth(double health) { this.health = health; }

    public Server getServer() { return Bukkit.getServer(); }

    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    @Override
    public void sendMessage(String message) { Bukkit.getServer().print("[" + name + "] " + message); }
}
