/*
 * Runs the plugin end to end by typing lines into a StandInServer and checking what they print.
 * start builds a fresh server that writes into the shared printed buffer. type clears that buffer
 * before each batch, so each assertion sees only that batch's output. team tells hunters apart by
 * the Blindness they carry through the 600-tick head start, so it only works before then. Hit
 * cooldowns pass in real time rather than in ticks, hence the sleeps.
 */
package com.example.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.StandInServer;
import org.bukkit.WorldBorder;
import org.junit.jupiter.api.Test;

/** Drives the plugin through the stand-in server, which starts it from plugin.yml as a server would. */
class HideAndSeekTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StandInServer server;

    /** Starts the server with the players p1, p2, ... online. */
    private void start(int players) throws Exception {
        // Building a server enables the plugin, so each call drops the previous server and its
        // round; every joiner stands at 0 64 0.
        server = new StandInServer(new PrintStream(printed, true, StandardCharsets.UTF_8));
        for (int i = 1; i <= players; i++) server.type("join p" + i);
    }

    /** Types the lines and returns what they printed. */
    private String type(String... lines) {
        printed.reset();
        for (String line : lines) server.type(line);
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static void assertHas(String printed, String... parts) {
        for (String part : parts) assertTrue(printed.contains(part), printed);
    }

    /** Sets the area where p1 stands and starts a round. */
    private String round() {
        return type("p1 /sk ayarla", "p1 /sk baslat");
    }

    /** The hunters or the hiders, told apart by the hunters' Blindness in the head start. */
    private List<String> team(boolean hunters) {
        // Each probe resets the buffer, so players are looked at one by one; after 600 ticks the
        // Blindness is gone and everyone counts as a hider.
        return server.players.keySet().stream()
                .filter(name -> type(name + " look").contains("BLINDNESS") == hunters).toList();
    }

    @Test
    void helpAndConsoleRefusal() throws Exception {
        start(1);
        String help = type("p1 /sk");
        assertEquals(5, help.lines().count());
        assertHas(help, "[p1] ⚜️ HideAndSeek Komutları ⚜️", "[p1] /sk kredi - Kredilerini gör");
        assertEquals(help, type("p1 /sk nope"));
        assertEquals("[console] Bu komutu sadece oyuncular kullanabilir!\n", type("console /sk ayarla"));
    }

    @Test
    void ayarlaCentresTheBorderAtThePlayer() throws Exception {
        start(2);
        // The border centres on p1's x and z with size 512; the y of 64 plays no part.
        assertHas(type("p1 move 10 64 -20", "p1 /sk ayarla"), "[p1] Oyun alanı ayarlandı! (512 blok çap)");
        WorldBorder border = server.world.getWorldBorder();
        assertEquals(List.of(10.0, -20.0, 512.0), List.of(border.centerX, border.centerZ, border.size));
        type("p1 /sk baslat");
        assertHas(type("p1 /sk ayarla"), "[p1] Oyun devam ederken ayar yapılamaz!");
        type("p1 /sk durdur", "p1 /sk baslat");
        assertEquals(List.of(10.0, -20.0, 512.0), List.of(border.centerX, border.centerZ, border.size));
    }

    @Test
    void baslatSplitsThePlayersIntoHuntersAndHiders() throws Exception {
        start(1);
        assertHas(type("p1 /sk baslat"), "[p1] Önce oyun alanını ayarlayın (/sk ayarla)");
        assertHas(round(), "[p1] Oyun başlatmak için en az 2 oyuncu gereklidir!");
        // Hunters number players / 2 rounded down: 3 gives 1, 4 and 5 give 2, 6 gives 3.
        for (int players = 3; players <= 6; players++) {
            start(players);
            round();
            assertEquals(players / 2, team(true).size(), players + " players");
        }
        start(3);
        // p2 steps away first, yet the look lines below find the players at 0 64 0, where p1 set
        // the area.
        assertHas(type("p2 move 5 64 5") + round(), "[p3] ⚜️ HideAndSeek başladı! ⚜️");
        String hunter = team(true).get(0);
        assertHas(type(hunter + " look"), " at 0.0 64.0 0.0 ADVENTURE health 20.0/20.0 scale 1.0 effects {BLINDNESS=600, "
                + "SLOWNESS=600} hand AIR bar 'Kalan Süre: 04:00' 1.0 sidebar [➨ Avcılar:,  ・" + hunter + ", ➨ Saklananlar:, ");
        for (String hider : team(false)) {
            // Hiders get 40 health, scale 0.6, and Jump Boost and Speed lasting Integer.MAX_VALUE
            // ticks.
            assertHas(type(hider + " look"), " at 0.0 64.0 0.0 ADVENTURE health 40.0/40.0 scale 0.6 effects "
                    + "{JUMP_BOOST=2147483647, SPEED=2147483647}");
        }
        assertHas(type("p1 /sk baslat"), "[p1] Oyun zaten devam ediyor!");
    }

    @Test
    void huntersAreFrozenUntilTheHeadStartEnds() throws Exception {
        start(2);
        round();
        String hunter = team(true).get(0), hider = team(false).get(0);
        // After 599 ticks the hunter is still held at 0 64 0, while the hider's move went through.
        type(hunter + " move 3 64 3", hider + " move 7 64 7", "tick 599", hunter + " move 3 64 3");
        assertHas(type(hunter + " look", hider + " look"), hunter + " at 0.0 64.0 0.0", "hand AIR", hider + " at 7.0 64.0 7.0");
        assertHas(type("tick 1"), "[" + hunter + "] title: AVCILAR SERBEST! | Saklananları bulun!");
        assertHas(type(hunter + " move 3 64 3", hunter + " look"), " at 3.0 64.0 3.0", "hand STICK 'Avcı Çubuğu'");
    }

    @Test
    void stickHitsCaptureHidersUntilTheHuntersWin() throws Exception {
        start(4);
        round();
        List<String> hunters = team(true), hiders = team(false);
        String h1 = hunters.get(0), h2 = hunters.get(1), a = hiders.get(0), b = hiders.get(1);
        assertEquals("cancelled\n".repeat(3), type(h1 + " hit " + a, a + " hit " + b, a + " hit " + h1));
        type("tick 600");
        assertEquals("cancelled\n", type(h1 + " hit " + h2));
        // This hit goes through silently; the look below shows it took 10 health, 40 to 30, not
        // the 1 the hit carries.
        assertEquals("", type(h1 + " hit " + a));
        assertHas(type(h1 + " hit " + a, a + " look"), "[" + h1 + "] Bekle!", "cancelled", "health 30.0/40.0");
        // Each hunter has its own cooldown, so this hit lands: 30 to 20.
        type(h2 + " hit " + a);
        // Four seconds is too short for h1's cooldown; 5.1 seconds is enough.
        Thread.sleep(4000);
        assertHas(type(h1 + " hit " + a), "Bekle!");
        Thread.sleep(1100);
        // Two more hits take a from 20 to 0: a is caught, h2 earns 25 credits, and a turns hunter
        // with normal size, no effects and a stick.
        assertHas(type(h1 + " hit " + a, h2 + " hit " + a, a + " look"), "[" + a + "] Yakalandın!",
                "[" + h2 + "] Bir saklananı yakaladın! +25 kredi", "/20.0 scale 1.0 effects {} hand STICK",
                "・" + a + ", ➨ Saklananlar:,  ・" + b + "]");
        type(a + " hit " + b);
        Thread.sleep(5100);
        // h2, a and h1 take b from 30 to 0; h1 ends on 125 credits, 25 for the catch plus 100 for
        // the win, and a ends on the 100 alone.
        assertHas(type(h2 + " hit " + b, a + " hit " + b, h1 + " hit " + b, h1 + " /sk kredi", a + " /sk kredi"),
                "Avcılar Takımı Kazandı!", "[" + h1 + "] Kredilerin: 125", "[" + a + "] Kredilerin: 100");
    }

    @Test
    void roundEndsWhenTheTimeRunsOut() throws Exception {
        start(2);
        round();
        String hunter = team(true).get(0), hider = team(false).get(0);
        // One tick in, the bar reads 03:59 with progress 239 / 240 = 0.99583.
        assertHas(type("tick 1", hider + " look"), "bar 'Kalan Süre: 03:59' 0.9958");
        assertHas(type("tick 4779", hider + " look"), "bar 'Kalan Süre: 00:01'");
        assertHas(type("tick 1", hider + " look"), "[" + hider + "] ⚜️ Oyun Bitti! Saklananlar Takımı Kazandı! ⚜️",
                "[" + hider + "] Kazandın! +100 kredi", "[" + hunter + "] Kazandın! +50 kredi",
                "SURVIVAL health 20.0/20.0 scale 1.0 effects {} hand AIR sidebar");
        assertEquals(6.0E7, server.world.getWorldBorder().size);
    }

    @Test
    void durdurStopsTheRoundAndKrediShowsCredits() throws Exception {
        start(2);
        assertHas(type("p1 /sk durdur", "p1 /sk kredi"), "[p1] Oyun zaten başlamamış!", "[p1] Kredilerin: 0");
        round();
        String hunter = team(true).get(0), hider = team(false).get(0);
        assertEquals("", type("join p3", "p3 move 1 64 1"));
        // Stopping counts as a hiders' win; p3, who joined after the start, gets the hunter's 50
        // credits.
        assertHas(type("p1 /sk durdur", hider + " /sk kredi", hunter + " /sk kredi", "p3 /sk kredi"),
                "Saklananlar Takımı Kazandı!", "[p1] Oyun durduruldu!", "[" + hider + "] Kredilerin: 100",
                "[" + hunter + "] Kredilerin: 50", "[p3] Kredilerin: 50");
        assertEquals("", type("tick 4800"));
    }

    @Test
    void quittingEndsTheRound() throws Exception {
        start(3);
        round();
        // One of three players quitting ends the round at once, so durdur finds nothing running.
        assertHas(type("p3 quit", "p1 /sk durdur"), "[p1] ⚜️ Oyun Bitti!", "[p1] Oyun zaten başlamamış!");
    }

    @Test
    void buildingIsBlockedAndHidersTakeNoFallDamageInARound() throws Exception {
        start(2);
        assertEquals("", type("p1 break", "p1 place"));
        round();
        String hunter = team(true).get(0), hider = team(false).get(0);
        // In a round, breaking and placing are cancelled for everyone, and so is a hider's fall
        // damage.
        assertEquals("cancelled\n".repeat(3), type("p1 break", "p2 place", hider + " fall 3"));
        // A hunter's fall damage applies in full: 20 minus 3.
        assertHas(type(hunter + " fall 3", hunter + " look"), "health 17.0/20.0");
    }
}
