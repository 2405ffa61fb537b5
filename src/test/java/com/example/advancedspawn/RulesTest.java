/* The rules the jobs rest on: cooldown, countdown, void, fall window, respawn, join, messages, admin. */
package com.example.advancedspawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

class RulesTest extends PluginTestBase {

    @Test
    void cooldownRoundsSecondsUpAndBypassesSkipCooldownAndDelay() throws Exception {
        Player steve = server.join("Steve");
        setSpawn(5, 70, 5);
        set("teleport.delay-seconds", 0);
        set("teleport.cooldown-seconds", 2);
        run(steve, "/spawn");
        server.advance(10);
        run(steve, "/spawn");
        // advance sleeps 50 ms per tick, so 10 ticks pass about 0.5 s of the 2-second cooldown,
        // and the remaining 1.5 s rounds up to 2.
        assertTrue(saw("Debes esperar 2 segundos"));

        steve.setPermission("advancedspawn.bypass.cooldown", true);
        set("teleport.delay-seconds", 5);
        steve.setPermission("advancedspawn.bypass.delay", true);
        run(steve, "/spawn");
        // With both bypasses, the 5-second delay and the running cooldown are skipped, so the
        // second teleport comes at once.
        assertEquals(2, count("Teletransportado al spawn."));
    }

    @Test
    void pendingCountdownIsNotRestartedNorCancelledWithinTheBlock() throws Exception {
        Player steve = server.join("Steve");
        setSpawn(5, 70, 5);
        set("teleport.delay-seconds", 1);
        run(steve, "/spawn");
        server.advance(10);
        run(steve, "/spawn");
        // A second /spawn is refused while a countdown is pending, and the countdown is not
        // restarted.
        assertTrue(saw("Ya tienes un teletransporte en curso."));
        // Moving from (0.5, 64, 0.5) to (0.9, 64.7, 0.1) and turning stays in block 0, 64, 0, so
        // the countdown goes on.
        server.move(steve, new Location(steve.getLocation().getWorld(), 0.9, 64.7, 0.1, 90f, 10f));
        server.advance(10);
        // Teleporting after 10 more ticks, 20 in all, shows the countdown kept its start and was
        // not restarted.
        assertTrue(saw("Teletransportado al spawn."));
    }

    @Test
    void voidThresholdIsTheWorldsMinimumLessTriggerBelow() {
        Player steve = server.join("Steve");
        setSpawn(5, 70, 5);
        // The overworld's lowest height is -64, so -68 is not low enough; the nether's is 0, so -4
        // is not and -4.5 is below it.
        server.move(steve, at(0, -68, 0));
        server.move(steve, new Location(server.getWorld("world_nether"), 0, -4, 0, 0f, 0f));
        assertFalse(saw("rescatado"));
        server.move(steve, new Location(server.getWorld("world_nether"), 0, -4.5, 0, 0f, 0f));
        assertTrue(saw("[Steve] [Spawn] Te hemos rescatado del vacio."));
    }

    @Test
    void protectedFallKeepsCountdownAndWindowEnds() throws Exception {
        Player steve = server.join("Steve");
        setSpawn(5, 70, 5);
        set("teleport.no-fall-damage-seconds", 1);
        set("teleport.delay-seconds", 1);
        run(server.getConsole(), "/spawn Steve");
        run(steve, "/spawn");
        // The console's teleport opened a 1-second fall window; this fall is cancelled, and that
        // damage does not stop the countdown.
        assertTrue(server.damage(steve, DamageCause.FALL));
        server.advance(20);
        assertTrue(saw("[Steve] [Spawn] Teletransportado al spawn."));
        server.advance(22);
        // The window started at the countdown's teleport; 22 more ticks is over a second later, so
        // fall damage is taken again.
        assertFalse(server.damage(steve, DamageCause.FALL));
    }

    @Test
    void respawnKeepsBedOrAnchorOnlyWhenRespected() {
        Player steve = server.join("Steve");
        setSpawn(5, 70, 5);
        steve.walkTo(at(20, 64, 20));
        // A respawn anchor is kept like a bed under the default settings.
        server.respawn(steve, false, true);
        assertEquals(20, steve.getLocation().getX());
        set("respawn.respect-bed-spawn", false);
        server.respawn(steve, true, false);
        assertEquals(5, steve.getLocation().getX());
        set("respawn.teleport-to-spawn", false);
        server.respawn(steve, false, false);
        assertEquals(0.5, steve.getLocation().getX());
    }

    @Test
    void firstJoinFallsBackToTheMainSpawn() throws Exception {
        setSpawn(5, 70, 5);
        server.join("Steve");
        server.advance(2);
        // With no first-join spawn set, a first join falls back to the main spawn.
        assertTrue(saw("[Steve] teleported to world 5.0 70.0 5.0"));
    }

    @Test
    void messagesTakePrefixAllPlaceholdersAndBlankSendsNothing() {
        set("prefix", "<P> ");
        set("messages.player-not-found", "&c{player}/{player}");
        run(server.getConsole(), "/spawn Bob");
        // The prefix goes in front, every {player} is replaced, and &c becomes the section-sign
        // code.
        assertTrue(server.getOutput().contains("[console] <P> \u00A7cBob/Bob"));
        set("messages.player-not-found", "");
        server.getOutput().clear();
        run(server.getConsole(), "/spawn Bob");
        // A blank message prints nothing at all, not even the prefix.
        assertEquals(List.of(), server.getOutput());
    }

    @Test
    void adminMatchesSubCommandsIgnoringCaseWithAPermissionEach() {
        Player alex = server.join("Alex");
        for (String sub : List.of("RELOAD", "tpall", "tp Alex", "setspawn", "setfirstspawn")) {
            run(alex, "/advancedspawn " + sub);
        }
        run(alex, "/setspawn");
        // Each of the five guarded subcommands and /setspawn refuse Alex, giving six refusals;
        // subcommand case does not matter.
        assertEquals(6, count("[Alex] [Spawn] No tienes permiso"));
        run(alex, "/advancedspawn Spawn");
        assertTrue(saw("[Alex] [Spawn] El spawn no esta establecido."));
        run(server.getConsole(), "/advancedspawn setspawn");
        assertTrue(saw("[console] [Spawn] Solo los jugadores"));
        run(server.getConsole(), "/advancedspawn RELOAD");
        assertTrue(saw("Configuracion recargada."));
        assertEquals(List.of("setspawn", "setfirstspawn"), server.tabComplete(alex, "/advancedspawn SET"));
        // Completion offers all 8 subcommands to a player without op and matches "SET"
        // case-insensitively.
        assertEquals(8, server.tabComplete(alex, "/advancedspawn ").size());
    }
}
