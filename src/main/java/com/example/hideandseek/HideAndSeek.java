/*
 * Runs a hide-and-seek round on a Bukkit server, driven by the /sk command and by event listeners
 * that all read the shared gameRunning flag and the isHunter map. A game needs the area to be set
 * first. Starting then shuffles the online players into hunters and hiders, equips each side, and
 * starts a boss bar and a once-per-second timer. Hunters hitting hiders with a stick either wound
 * or capture them, and a capture moves the hider onto the hunters' team. endGame is the one
 * shutdown path, reached by timeout, command, a player quitting or the last capture; it picks the
 * winner, pays credits, and resets players, the bar and the border.
 */
package com.example.hideandseek;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WorldBorder;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class HideAndSeek extends JavaPlugin implements Listener {
    private Location gameCenter;
    private WorldBorder worldBorder;
    private boolean gameRunning = false;
    private int gameTime = 240;
    private BossBar bossBar;
    /**
     * Credits are only ever added to, so balances carry over from one game to the next while the
     * plugin stays enabled.
     */
    private HashMap<Player, Integer> credits = new HashMap<>();
    // A player who joined during a game has no entry, and counts as neither a hunter nor a hider.
    private HashMap<Player, Boolean> isHunter = new HashMap<>();
    /**
     * Time in milliseconds of each hunter's last counted stick hit, used for the 5-second cooldown
     * in onEntityDamage; entries are kept across games.
     */
    private HashMap<Player, Long> lastHitTime = new HashMap<>();
    private Scoreboard scoreboard;
    private Objective objective;
    private Team huntersTeam;
    private Team hidersTeam;
    /**
     * Kept in a field so that endGame can cancel the running countdown.
     */
    private BukkitRunnable gameTimer;

    @Override
    public void onEnable() {
        // The plugin is its own listener, and the scoreboard and both teams are built once here
        // and reused by every game.
        getServer().getPluginManager().registerEvents(this, this);
        setupScoreboard();
    }

    private void setupScoreboard() {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        scoreboard = manager.getNewScoreboard();
        // The "dummy" criterion means scores change only when this code sets them.
        objective = scoreboard.registerNewObjective("HideAndSeek", "dummy", ChatColor.GOLD + "\u269c\ufe0f HideAndSeek \u269c\ufe0f");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        // Hunters Team
        huntersTeam = scoreboard.registerNewTeam("hunters");
        huntersTeam.setColor(ChatColor.RED);
        huntersTeam.setPrefix(ChatColor.RED + "[Avcı] ");

        // Hiders Team
        hidersTeam = scoreboard.registerNewTeam("hiders");
        hidersTeam.setColor(ChatColor.GREEN);
        hidersTeam.setPrefix(ChatColor.GREEN + "[Saklanan] ");
        // Hiders' name tags are hidden, so other players cannot spot them by their floating label.
        hidersTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Bu komutu sadece oyuncular kullanabilir!");
            return true;
        }

        Player player = (Player) sender;

        if (cmd.getName().equalsIgnoreCase("sk")) {
            if (args.length == 0) return sendHelp(player);

            // Subcommands are matched in lower case, and any unknown word falls back to the help
            // text.
            switch(args[0].toLowerCase()) {
                case "ayarla": return setGameArea(player);
                case "baslat": return startGame(player);
                case "durdur": return stopGame(player);
                case "kredi": return showCredits(player);
                default: return sendHelp(player);
            }
        }
        return false;
    }

    private boolean sendHelp(Player player) {
        player.sendMessage(ChatColor.GOLD + "\u269c\ufe0f HideAndSeek Komutları \u269c\ufe0f");
        player.sendMessage(ChatColor.YELLOW + "/sk ayarla - Oyun alanını ayarla");
        player.sendMessage(ChatColor.YELLOW + "/sk baslat - Oyunu başlat");
        player.sendMessage(ChatColor.YELLOW + "/sk durdur - Oyunu durdur");
        player.sendMessage(ChatColor.YELLOW + "/sk kredi - Kredilerini gör");
        return true;
    }

    private boolean setGameArea(Player player) {
        if (gameRunning) {
            player.sendMessage(ChatColor.RED + "Oyun devam ederken ayar yapılamaz!");
            return true;
        }

        // The caller's current spot becomes the center, and the border changed is that of the
        // caller's world.
        gameCenter = player.getLocation();
        worldBorder = player.getWorld().getWorldBorder();
        setGameBorder();
        player.sendMessage(ChatColor.GREEN + "Oyun alanı ayarlandı! (512 blok çap)");
        return true;
    }

    /**
     * Centers the border on the play area. endGame resets the border, so each game sets it again.
     */
    private void setGameBorder() {
        worldBorder.setCenter(gameCenter);
        // The size is the border's full width, so 512 leaves 256 blocks on each side of the
        // center.
        worldBorder.setSize(512);
        worldBorder.setWarningDistance(0); // Kenar uyarısını kaldır
    }

    private boolean startGame(Player player) {
        if (gameRunning) {
            player.sendMessage(ChatColor.RED + "Oyun zaten devam ediyor!");
            return true;
        }

        if (gameCenter == null) {
            player.sendMessage(ChatColor.RED + "Önce oyun alanını ayarlayın (/sk ayarla)");
            return true;
        }

        // Copied into a new list because assignTeams shuffles it in place.
        List<Player> players = new ArrayList<>(getServer().getOnlinePlayers());
        if (players.size() < 2) {
            player.sendMessage(ChatColor.RED + "Oyun başlatmak için en az 2 oyuncu gereklidir!");
            return true;
        }

        setGameBorder();
        // Set before the hunters are set up, so their delayed task finds the game running.
        gameRunning = true;
        assignTeams(players);

        // Oyun kurulumu
        for (Player p : players) {
            p.teleport(gameCenter);
            p.setGameMode(GameMode.ADVENTURE);
            p.getInventory().clear();
            // Relies on assignTeams having just given every player in this list an entry.
            if (isHunter.get(p)) {
                setupHunter(p);
            } else {
                setupHider(p);
            }
        }

        startBossBar();
        startGameTimer();
        updateScoreboard();
        broadcastMessage(ChatColor.GOLD + "\u269c\ufe0f HideAndSeek başladı! \u269c\ufe0f");
        return true;
    }

    private void setupHunter(Player hunter) {
        // 30 * 20 ticks is 30 seconds at 20 ticks per second; amplifier 1 is level II.
        hunter.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 30 * 20, 1));
        // Together with onPlayerMove, this slowness freezes the hunter in place for the 30-second
        // hiding phase.
        hunter.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 30 * 20, 255));
        // After those 30 seconds, the stick is handed out only if the game is still running and
        // the player is still a hunter.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (gameRunning && isHunter.get(hunter)) {
                    giveHunterItems(hunter);
                    hunter.sendTitle(ChatColor.RED + "AVCILAR SERBEST!", ChatColor.YELLOW + "Saklananları bulun!", 10, 70, 20);
                }
            }
        }.runTaskLater(this, 30 * 20);
    }

    private void setupHider(Player hider) {
        setPlayerScale(hider, 0.6f);
        // A duration of Integer.MAX_VALUE keeps these effects until endGame or a capture removes
        // them.
        hider.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, Integer.MAX_VALUE, 1));
        hider.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1));
        // At 10 damage per counted hit, a hider at full 40 health goes 40, 30, 20, 10, and the
        // fourth hit is the capture.
        hider.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(40);
        hider.setHealth(40);
        hider.sendTitle(ChatColor.GREEN + "SAKLAN!", ChatColor.YELLOW + "30 saniyen var!", 10, 70, 20);
    }

    private void setPlayerScale(Player player, float scale) {
        try {
            // Runs the game's attribute command as the console; Locale.ROOT forces a dot as
            // decimal mark, so 0.6f becomes "0.6" and 1.0f becomes "1.0" on any server locale.
            player.getServer().dispatchCommand(Bukkit.getConsoleSender(),
                    String.format(Locale.ROOT, "attribute %s generic.scale base set %.1f", player.getName(), scale));
        } catch (Exception e) {
            // A failure is only logged, and the player keeps their current size.
            getLogger().warning("Boyut ayarlanamadı: " + e.getMessage());
        }
    }

    private void giveHunterItems(Player hunter) {
        ItemStack stick = new ItemStack(Material.STICK);
        ItemMeta meta = stick.getItemMeta();
        meta.setDisplayName(ChatColor.RED + "Avcı Çubuğu");
        // Passing true lets the enchantment be added to an item that would not normally take it.
        meta.addEnchant(Enchantment.KNOCKBACK, 1, true);
        stick.setItemMeta(meta);
        hunter.getInventory().addItem(stick);
    }

    private void startBossBar() {
        // Players are removed from the previous game's bar before it is replaced.
        if (bossBar != null) bossBar.removeAll();
        bossBar = Bukkit.createBossBar(
                ChatColor.GOLD + "Kalan Süre: " + formatTime(gameTime),
                BarColor.YELLOW,
                BarStyle.SOLID
        );
        // Only players online at this moment are added to the bar.
        Bukkit.getOnlinePlayers().forEach(bossBar::addPlayer);
    }

    private void startGameTimer() {
        gameTimer = new BukkitRunnable() {
            // Each timer starts from gameTime, so each game gets a fresh 240-second countdown.
            int timeLeft = gameTime;

            @Override
            public void run() {
                // endGame also cancels the timer at once, so it never runs beside the next game's.
                if (!gameRunning) {
                    this.cancel();
                    return;
                }

                timeLeft--;
                bossBar.setTitle(ChatColor.GOLD + "Kalan Süre: " + formatTime(timeLeft));
                // Progress falls linearly, for example 180 / 240 = 0.75 after one minute and 0.0
                // at the end.
                bossBar.setProgress((double)timeLeft / gameTime);

                if (timeLeft <= 0) {
                    endGame(false);
                    this.cancel();
                }
            }
        };
        // No delay and a 20-tick period, so the first run happens at once and the bar shows 03:59
        // right after the start.
        gameTimer.runTaskTimer(this, 0, 20L);
    }

    private void assignTeams(List<Player> players) {
        Collections.shuffle(players);
        // Old roles are cleared, so a player from an earlier game who is not in this list ends up
        // with no entry.
        isHunter.clear();

        // Önceki takım üyelerini temizle
        huntersTeam.getEntries().forEach(huntersTeam::removeEntry);
        hidersTeam.getEntries().forEach(hidersTeam::removeEntry);

        // Yeni takım dağılımı
        int hunters = calculateHunterCount(players.size());

        for (int i = 0; i < players.size(); i++) {
            Player p = players.get(i);
            if (i < hunters) {
                isHunter.put(p, true);
                huntersTeam.addEntry(p.getName());
            } else {
                isHunter.put(p, false);
                hidersTeam.addEntry(p.getName());
            }
        }
    }

    private int calculateHunterCount(int totalPlayers) {
        // 2 or 3 players give 1 hunter, 4 or 5 give 2, and 6 or more give 3, so with the
        // two-player minimum at least one hider remains.
        if (totalPlayers <= 3) return 1;
        if (totalPlayers <= 5) return 2;
        return 3;
    }

    private boolean stopGame(Player player) {
        if (!gameRunning) {
            player.sendMessage(ChatColor.RED + "Oyun zaten başlamamış!");
            return true;
        }
        endGame(true);
        player.sendMessage(ChatColor.GREEN + "Oyun durduruldu!");
        return true;
    }

    private void endGame(boolean byCommand) {
        gameRunning = false;
        // The countdown is stopped at once.
        gameTimer.cancel();
        // The hiders win if any online hider still has health above 0 when the game ends.
        boolean hidersAlive = Bukkit.getOnlinePlayers().stream()
                .anyMatch(p -> !isHunter.getOrDefault(p, true) && p.getHealth() > 0);
        String winner = hidersAlive ? "Saklananlar" : "Avcılar";

        broadcastMessage(ChatColor.GOLD + "\u269c\ufe0f Oyun Bitti! " + winner + " Takımı Kazandı! \u269c\ufe0f");

        // Resetleme işlemleri
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Every online player is reset, whatever their role, so their size, effects, health
            // and inventory return to normal.
            setPlayerScale(p, 1.0f);
            p.removePotionEffect(PotionEffectType.JUMP_BOOST);
            p.removePotionEffect(PotionEffectType.SPEED);
            p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(20);
            p.setHealth(20);
            p.setGameMode(GameMode.SURVIVAL);
            p.getInventory().clear();

            // Members of the winning side get 100 and everyone else gets 50; a player with no
            // isHunter entry matches neither branch and gets 50. Captured hiders already count as
            // hunters here.
            int reward = (hidersAlive && !isHunter.getOrDefault(p, true))
                    || (!hidersAlive && isHunter.getOrDefault(p, false)) ? 100 : 50;
            credits.put(p, credits.getOrDefault(p, 0) + reward);
            p.sendMessage(ChatColor.GOLD + "Kazandın! +" + reward + " kredi");
        }

        if (bossBar != null) bossBar.removeAll();
        // Resetting returns the world border to its defaults until setGameBorder runs again.
        if (worldBorder != null) worldBorder.reset();
    }

    private boolean showCredits(Player player) {
        player.sendMessage(ChatColor.GOLD + "Kredilerin: " + credits.getOrDefault(player, 0));
        return true;
    }

    private String formatTime(int seconds) {
        // For example, 240 becomes "04:00" and 75 becomes "01:15".
        int minutes = seconds / 60;
        int secs = seconds % 60;
        return String.format("%02d:%02d", minutes, secs);
    }

    private void broadcastMessage(String message) {
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(message));
    }

    private void updateScoreboard() {
        // Önceki skoru temizle
        scoreboard.getEntries().forEach(scoreboard::resetScores);

        // Yeni skor
        objective.setDisplayName(ChatColor.GOLD + "\u269c\ufe0f HideAndSeek \u269c\ufe0f");
        // The sidebar sorts by score from high to low, so the hunter header (3) and hunter names
        // (2) sit above the hider header (1) and hider names (0).
        objective.getScore(ChatColor.RED + "➨ Avcılar:").setScore(3);

        for (String name : huntersTeam.getEntries()) {
            objective.getScore(ChatColor.GRAY + " ・" + name).setScore(2);
        }

        objective.getScore(ChatColor.GREEN + "➨ Saklananlar:").setScore(1);

        for (String name : hidersTeam.getEntries()) {
            objective.getScore(ChatColor.GRAY + " ・" + name).setScore(0);
        }

        // Every online player is switched to this shared board.
        Bukkit.getOnlinePlayers().forEach(p -> p.setScoreboard(scoreboard));
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!gameRunning) return;
        Player player = event.getPlayer();
        // Sending the player back to where they were cancels the step; the freeze ends as soon as
        // the 30-second slowness wears off.
        if (isHunter.getOrDefault(player, false) && player.hasPotionEffect(PotionEffectType.SLOWNESS)) {
            event.setTo(event.getFrom());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Any quit during a game ends the round for everyone through the same path as a timeout.
        if (gameRunning) endGame(false);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!gameRunning || !(event.getDamager() instanceof Player) || !(event.getEntity() instanceof Player)) return;

        Player damager = (Player) event.getDamager();
        Player target = (Player) event.getEntity();

        // Only a hunter hitting a hider gets through. The defaults treat an attacker without an
        // entry as a non-hunter and a target without an entry as a hunter, so players without a
        // role can neither hit nor be hit.
        if (!isHunter.getOrDefault(damager, false) || isHunter.getOrDefault(target, true)) {
            event.setCancelled(true);
            return;
        }

        // Any stick in the main hand counts, not only the named one handed out by giveHunterItems.
        if (damager.getInventory().getItemInMainHand().getType() != Material.STICK) {
            event.setCancelled(true);
            return;
        }

        long currentTime = System.currentTimeMillis();
        // A hit inside the 5000 ms window is cancelled and does not restart the cooldown.
        if (lastHitTime.containsKey(damager) && currentTime - lastHitTime.get(damager) < 5000) {
            damager.sendMessage(ChatColor.RED + "Bekle! Çubuk henüz hazır değil!");
            event.setCancelled(true);
            return;
        }
        lastHitTime.put(damager, currentTime);

        // Each counted hit deals a flat 10 damage, whatever the stick would normally do.
        event.setDamage(10);
        // For example, a hider at 10 health gives 10 - 10 = 0, so that hit becomes a capture
        // instead of damage.
        if (target.getHealth() - 10 <= 0) {
            // The capturing hit deals no damage, so the health that the capture resets stays.
            event.setDamage(0);
            handleHunterCapture(damager, target);
        }
    }

    /**
     * Turns a caught hider into a hunter on the spot: pays the hunter 25 credits, moves the target
     * between teams, undoes the hider buffs and gives the target a stick.
     */
    private void handleHunterCapture(Player damager, Player target) {
        target.sendMessage(ChatColor.RED + "Yakalandın!");
        damager.sendMessage(ChatColor.GREEN + "Bir saklananı yakaladın! +25 kredi");

        credits.put(damager, credits.getOrDefault(damager, 0) + 25);
        // From now on the target counts as a hunter for damage, rewards and the winner check.
        isHunter.put(target, true);

        // Takım değişimi
        hidersTeam.removeEntry(target.getName());
        huntersTeam.addEntry(target.getName());

        // Özellikleri sıfırla
        setPlayerScale(target, 1.0f);
        target.removePotionEffect(PotionEffectType.JUMP_BOOST);
        target.removePotionEffect(PotionEffectType.SPEED);
        target.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(20);
        // The health reset to 20 comes after the max health is lowered back to 20.
        target.setHealth(20);
        giveHunterItems(target);

        // When the last hider is caught the game ends; with no hider entries left, endGame picks
        // the hunters as winners.
        if (hidersTeam.getEntries().isEmpty()) {
            endGame(false);
        } else {
            updateScoreboard();
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // While a game is running, no blocks can be broken or placed.
        if (gameRunning) event.setCancelled(true);
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (gameRunning) event.setCancelled(true);
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!gameRunning || !(event.getEntity() instanceof Player)) return;

        Player player = (Player) event.getEntity();
        // Only hiders are spared fall damage; players without an entry are treated as hunters and
        // still take it.
        if (event.getCause() == EntityDamageEvent.DamageCause.FALL && !isHunter.getOrDefault(player, true)) {
            event.setCancelled(true);
        }
    }
}
