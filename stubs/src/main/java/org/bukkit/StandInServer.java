// Bukkit stand-in: the host's part of a server. It starts the plugin that plugin.yml names, keeps the
// world, the players, the boss bars and the tick clock, and carries out typed lines (see the README).
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public class StandInServer implements Server {
    public final World world = new World();
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final List<BossBar> bars = new ArrayList<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public final CommandSender console = message -> print("[console] " + message);
    public long tick;
    private final PluginManager pluginManager = new PluginManager();
    private final Set<String> commands = new HashSet<>();
    private final PrintStream out;
    private final JavaPlugin plugin;

    public StandInServer(PrintStream out) throws Exception {
        this.out = out;
        Bukkit.server = this;
        String main = null;
        boolean inCommands = false;
        Scanner yml = new Scanner(getClass().getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8);
        while (yml.hasNextLine()) {
            String line = yml.nextLine();
            if (line.matches("\\S.*")) inCommands = line.equals("commands:");
            if (line.startsWith("main:")) main = line.substring(5).trim();
            if (inCommands && line.matches("  \\S+:.*")) commands.add(line.substring(2, line.indexOf(':')));
        }
        plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        while (in.hasNextLine()) server.type(in.nextLine());
    }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    @Override
    public Collection<Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    /** Knows the one console command that the plugin sends: attribute NAME generic.scale base set VALUE. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Any other line prints Unknown command and returns false; Bukkit's server runs any
        // registered command.
        if (!commandLine.matches("attribute \\S+ generic\\.scale base set \\S+") || !players.containsKey(words[1])) {
            sender.sendMessage("Unknown command");
            return false;
        }
        players.get(words[1]).getAttribute(Attribute.GENERIC_SCALE).setBaseValue(Double.parseDouble(words[5]));
        return true;
    }

    /** Prints a line without its colour codes. */
    public void print(String text) { out.println(text.replaceAll("\u00a7.", "")); }

    /** Carries out one typed line; one that makes no sense prints an error. */
    public void type(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (words[0].equals("join")) {
                // No join event fires here, unlike on Bukkit, and a name joining again gets a
                // fresh player with default health and no effects.
                players.put(words[1], new Player(words[1], new Location(world, 0, 64, 0)));
            } else if (words[0].equals("tick")) {
                tick(Integer.parseInt(words[1]));
            } else if (words.length > 1 && words[1].startsWith("/")) {
                CommandSender sender = words[0].equals("console") ? console : online(words[0]);
                String label = words[1].substring(1);
                if (commands.contains(label)) {
                    plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 2, words.length));
                } else {
                    sender.sendMessage("Unknown command");
                }
            } else if (!line.isBlank()) {
                act(online(words[0]), words.length > 1 ? words[1] : "", words);
            }
        } catch (RuntimeException e) {
            print("cannot do '" + line.trim() + "': " + e.getMessage());
        }
    }

    /** Lets TICKS ticks pass: each counts potion effects down, then runs the tasks that are due. */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick++;
            for (Player player : players.values()) {
                player.effects.replaceAll((type, left) -> left - 1);
                player.effects.values().removeIf(left -> left <= 0);
            }
            for (BukkitRunnable task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.due == tick) {
                    task.run();
                    task.due += task.period;
                }
                if (task.cancelled || task.due <= tick) tasks.remove(task);
            }
        }
    }

    private Player online(String name) {
        if (!players.containsKey(name)) throw new IllegalArgumentException("no player " + name + " online");
        return players.get(name);
    }

    private void act(Player player, String action, String[] words) {
        switch (action) {
            case "move" -> {
                PlayerMoveEvent move = new PlayerMoveEvent(player, player.getLocation(), new Location(world,
                        Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                fire(move, () -> player.teleport(move.getTo()));
            }
            // Every hit carries 1 damage whatever the attacker holds, unlike in the game.
            case "hit" -> damage(new EntityDamageByEntityEvent(player, online(words[2]), 1));
            case "fall" -> damage(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL,
                    Double.parseDouble(words[2])));
            case "break" -> fire(new BlockBreakEvent(), () -> { });
            case "place" -> fire(new BlockPlaceEvent(), () -> { });
            case "quit" -> fire(new PlayerQuitEvent(), () -> players.remove(player.getName()));
            case "look" -> look(player);
            default -> throw new IllegalArgumentException("unknown action");
        }
    }

    /** Damage lowers health, not below 0. */
    private void damage(EntityDamageEvent event) {
        Player player = (Player) event.getEntity();
        // Health can reach 0 without the player dying, unlike in the game.
        fire(event, () -> player.setHealth(Math.max(0, player.getHealth() - event.getDamage())));
    }

    /** Applies the event unless a handler cancelled it. */
    private void fire(Event event, Runnable apply) {
        if (pluginManager.callEvent(event)) {
            apply.run();
        } else {
            print("cancelled");
        }
    }

    private void look(Player player) {
        Location at = player.getLocation();
        ItemStack hand = player.getInventory().getItemInMainHand();
        String name = hand.getItemMeta().displayName;
        StringBuilder line = new StringBuilder(player.getName() + " at " + at.x() + " " + at.y() + " " + at.z() + " "
                + player.gameMode + " health " + player.getHealth() + "/"
                + player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue() + " scale "
                + player.getAttribute(Attribute.GENERIC_SCALE).getBaseValue() + " effects " + player.effects
                + " hand " + hand.getType() + (name == null ? "" : " '" + name + "'"));
        for (BossBar bar : bars) {
            if (bar.players.contains(player)) line.append(" bar '" + bar.title + "' " + bar.progress);
        }
        for (Objective objective : player.scoreboard == null ? List.<Objective>of() : player.scoreboard.objectives) {
            if (objective.displaySlot == DisplaySlot.SIDEBAR) line.append(" sidebar " + objective.scores.entrySet()
                    .stream().sorted(Map.Entry.comparingByValue(Comparator.reverseOrder())).map(Map.Entry::getKey).toList());
        }
        print(line.toString());
    }
}
