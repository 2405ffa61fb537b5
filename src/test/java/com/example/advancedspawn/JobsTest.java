/* One short test for each job the plug-in offers, through the server as it loads the plug-in. */
package com.example.advancedspawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

class JobsTest extends PluginTestBase {

    @Test
    void enableWritesConfigBindsCommandsAndDisableStopsCountdowns() throws Exception {
        // Enabling writes the default config.yml under plugins/AdvancedSpawn before any command
        // runs.
        assertTrue(new File(folder, "plugins/AdvancedSpawn/config.yml").isFile());
        assertTrue(saw("[AdvancedSpawn] AdvancedSpawn habilitado"));
        for (String c : List.of("/spawn", "/setspawn", "/setfirstspawn", "/firstspawn", "/advancedspawn")) {
            run(server.getConsole(), c);
        }
        // The console gets the players-only refusal four times, not five, because /advancedspawn
        // answers it with the help header checked next.
        assertEquals(4, count("[console] [Spawn] Solo los jugadores"));
        assertTrue(saw("[console] --- AdvancedSpawn ---"));

        setSpawn(5, 70, 5);
        set("teleport.delay-seconds", 1);
        run(server.join("Steve"), "/spawn");
        // One second of delay is 20 ticks, so 25 ticks after disabling would pass the teleport; no
        // message means onDisable stopped the pending countdown.
        server.disablePlugins();
        server.advance(25);
        assertFalse(saw("Teletransportado al spawn"));
    }

    @Test
    void setSpawnSavesPositionAcrossRestart() throws Exception {
        Player steve = op("Steve");
        steve.walkTo(at(10.5, 70, -3.25));
        run(steve, "/setspawn");
        // The stored z of -3.25 is shown with one decimal as -3.3, while the reload below proves
        // the exact value was saved.
        assertTrue(saw("[Steve] [Spawn] Spawn establecido en world (10.5, 70.0, -3.3)"));

        server.disablePlugins();
        // A second server on the same folder reads the saved file from disk, so this checks
        // persistence rather than memory.
        AdvancedSpawn again = (AdvancedSpawn) new Server(folder).loadPlugin(getClass().getClassLoader());
        assertEquals(-3.25, again.getSpawnManager().getSpawn().getZ());
    }

    @Test
    void setFirstSpawnSavesTheFirstJoinSpawn() {
        Player steve = op("Steve");
        run(steve, "/setfirstspawn");
        assertTrue(saw("Spawn de primera entrada establecido en world (0.5, 64.0, 0.5)"));
        assertEquals(64, plugin.getSpawnManager().getFirstSpawn().getY());
        // Setting the first-join spawn leaves the main spawn unset.
        assertEquals(null, plugin.getSpawnManager().getSpawn());
    }

    @Test
    void spawnCountsDownTeleportsThenCoolsDown() throws Exception {
        Player steve = server.join("Steve");
        run(steve, "/spawn");
        assertTrue(saw("El spawn no esta establecido"));

        setSpawn(5, 70, 5);
        set("teleport.delay-seconds", 2);
        set("teleport.cooldown-seconds", 30);
        run(steve, "/spawn");
        // With a 2-second delay the countdown announces 2 at once, 1 after 20 ticks, and teleports
        // after 40.
        assertTrue(saw("Teletransportando en 2 segundos"));
        server.advance(20);
        assertTrue(saw("Teletransportando en 1 segundos"));
        assertFalse(saw("teleported to"));
        server.advance(20);
        assertTrue(saw("[Steve] teleported to world 5.0 70.0 5.0"));
        // With no sound or particle settings changed, the teleport plays the enderman sound and 40
        // portal particles.
        assertTrue(saw("[Steve] hears ENTITY_ENDERMAN_TELEPORT 1.0 1.0"));
        assertTrue(saw("[world] particles PORTAL x40"));
        assertTrue(saw("[Steve] [Spawn] Teletransportado al spawn."));

        run(steve, "/spawn");
        // The cooldown starts at the teleport, and almost no time has passed since, so the full 30
        // seconds remain.
        assertTrue(saw("Debes esperar 30 segundos"));
    }

    @Test
    void countdownIsCancelledByMoveDamageAndQuit() throws Exception {
        setSpawn(5, 70, 5);
        Player steve = server.join("Steve");
        // The config's default delay is 3 seconds, so this /spawn only starts a countdown.
        run(steve, "/spawn");
        // Moving from block x 0 to block x 3 leaves the starting block, which cancels.
        server.move(steve, at(3, 64, 0.5));
        assertTrue(saw("[Steve] [Spawn] Teletransporte cancelado: te has movido."));

        run(steve, "/spawn");
        server.damage(steve, DamageCause.ENTITY_ATTACK);
        assertTrue(saw("[Steve] [Spawn] Teletransporte cancelado: has recibido dano."));

        run(steve, "/spawn");
        server.quit("Steve");
        // Quitting ends the third countdown without a cancel message, so the count stays at 2.
        assertEquals(2, count("Teletransporte cancelado"));
        run(server.join("Steve"), "/spawn");
        // After rejoining, /spawn is not refused as already pending, so quitting also cleared the
        // pending entry.
        assertFalse(saw("Ya tienes un teletransporte en curso"));
    }

    @Test
    void spawnOtherMovesThatPlayerAtOnce() {
        setSpawn(5, 70, 5);
        Player steve = op("Steve");
        server.join("Alex");
        run(steve, "/spawn Alex");
        // Sending another player skips the countdown: Alex arrives with no ticks advanced, despite
        // the default delay.
        assertTrue(saw("[Alex] teleported to world 5.0 70.0 5.0"));
        assertTrue(saw("[Steve] [Spawn] Has enviado a Alex al spawn."));
        assertTrue(saw("[Alex] [Spawn] Steve te ha enviado al spawn."));
        run(steve, "/spawn Bob");
        assertTrue(saw("Jugador no encontrado: Bob"));
    }

    @Test
    void tabCompletionOffersNamesAndSubCommands() {
        Player steve = op("Steve");
        Player alex = server.join("Alex");
        // Names match case-insensitively, so "a" gives Alex; the non-op Alex gets no names for
        // /spawn.
        assertEquals(List.of("Alex"), server.tabComplete(steve, "/spawn a"));
        assertEquals(List.of(), server.tabComplete(alex, "/spawn "));
        // Subcommands are offered to Alex without op, by prefix.
        assertEquals(List.of("tp", "tpall"), server.tabComplete(alex, "/advancedspawn t"));
        assertEquals(List.of("Steve"), server.tabComplete(alex, "/advancedspawn tp s"));
    }

    @Test
    void firstSpawnMovesToTheFirstJoinSpawn() {
        Player steve = server.join("Steve");
        run(steve, "/firstspawn");
        assertTrue(saw("El spawn de primera entrada no esta establecido."));
        plugin.getSpawnManager().setFirstSpawn(at(1, 80, 1));
        run(steve, "/firstspawn");
        // /firstspawn teleports at once, with no countdown.
        assertTrue(saw("[Steve] teleported to world 1.0 80.0 1.0"));
        assertTrue(saw("Teletransportado al spawn de primera entrada."));
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        setSpawn(5, 70, 5);
        Path file = folder.toPath().resolve("plugins/AdvancedSpawn/config.yml");
        // The file on disk is edited directly, so only /advancedspawn reload can bring in the zero
        // delay and the new "Hecho." message.
        Files.writeString(file, Files.readString(file)
                .replace("delay-seconds: 3", "delay-seconds: 0").replace("Teletransportado al spawn.", "Hecho."));
        run(server.getConsole(), "/advancedspawn reload");
        assertTrue(saw("[console] [Spawn] Configuracion recargada."));
        run(server.join("Steve"), "/spawn");
        assertTrue(saw("[Steve] [Spawn] Hecho."));
    }

    @Test
    void adminTpMovesThatPlayer() {
        setSpawn(5, 70, 5);
        server.join("Alex");
        run(server.getConsole(), "/advancedspawn tp");
        // tp without a player name prints the usage line instead of acting.
        assertTrue(saw("Uso: /advancedspawn tp <jugador>"));
        run(server.getConsole(), "/advancedspawn tp Alex");
        assertTrue(saw("[Alex] teleported to world 5.0 70.0 5.0"));
        // The console is named CONSOLE in the message to the moved player.
        assertTrue(saw("[Alex] [Spawn] CONSOLE te ha enviado al spawn."));
    }

    @Test
    void tpAllMovesEveryoneButBypass() {
        setSpawn(5, 70, 5);
        server.join("Steve");
        server.join("Alex");
        server.join("Bob").setPermission("advancedspawn.bypass.tpall", true);
        run(server.getConsole(), "/advancedspawn tpall");
        // Of three online players Bob has the tpall bypass, so two are sent.
        assertTrue(saw("Se ha enviado a 2 jugadores al spawn."));
        assertFalse(saw("[Bob] teleported"));
    }

    @Test
    void adminSubCommandsDoWhatTheStandaloneOnesDo() {
        set("teleport.delay-seconds", 0);
        Player steve = op("Steve");
        steve.walkTo(at(7, 65, 7));
        run(steve, "/advancedspawn setspawn");
        run(steve, "/advancedspawn setfirstspawn");
        assertTrue(saw("Spawn establecido en world (7.0, 65.0, 7.0)"));
        assertTrue(saw("Spawn de primera entrada establecido en world (7.0, 65.0, 7.0)"));
        run(steve, "/advancedspawn spawn");
        run(steve, "/advancedspawn firstspawn");
        assertTrue(saw("[Steve] [Spawn] Teletransportado al spawn."));
        assertTrue(saw("[Steve] [Spawn] Teletransportado al spawn de primera entrada."));
    }

    @Test
    void adminWithoutKnownSubCommandShowsHelp() {
        // An op giving an unknown subcommand gets the help lines, while a non-op with no
        // subcommand gets the permission refusal.
        run(op("Steve"), "/advancedspawn nada");
        assertTrue(saw("[Steve] /advancedspawn reload - recarga la configuracion"));
        run(server.join("Alex"), "/advancedspawn");
        assertTrue(saw("[Alex] [Spawn] No tienes permiso"));
    }

    @Test
    void joinMovesFirstJoinersAndWithTeleportAlwaysEveryone() throws Exception {
        setSpawn(5, 70, 5);
        plugin.getSpawnManager().setFirstSpawn(at(1, 80, 1));
        server.join("Steve");
        assertTrue(saw("[Steve] Bienvenido al servidor, Steve!"));
        // First-time joiners get a private welcome and a broadcast.
        assertTrue(saw("[broadcast] Steve ha entrado por primera vez."));
        server.advance(1);
        // The first-join teleport waits two ticks: nothing after one tick, the first-join spawn
        // (1, 80, 1) after two.
        assertFalse(saw("teleported"));
        server.advance(1);
        assertTrue(saw("[Steve] teleported to world 1.0 80.0 1.0"));

        server.quit("Steve");
        set("join.teleport-always", true);
        // With join.teleport-always on, a returning player goes to the main spawn, not the
        // first-join one.
        server.join("Steve");
        server.advance(2);
        assertTrue(saw("[Steve] teleported to world 5.0 70.0 5.0"));
        assertEquals(1, count("Bienvenido"));
    }

    @Test
    void fallingIntoTheVoidReturnsToSpawn() {
        setSpawn(5, 70, 5);
        Player steve = server.join("Steve");
        // The world's lowest height is -64; y = -69 is more than 4 below it, which rescues
        // (RulesTest finds -68 is not enough).
        server.move(steve, at(0, -69, 0));
        assertTrue(saw("[Steve] teleported to world 5.0 70.0 5.0"));
        assertTrue(saw("[Steve] [Spawn] Te hemos rescatado del vacio."));
        assertEquals(70, steve.getLocation().getY());
    }

    @Test
    void fallDamageIsCancelledAfterATeleport() {
        setSpawn(5, 70, 5);
        Player steve = server.join("Steve");
        // Fall damage is taken before any teleport and cancelled only after one; lava damage is
        // never cancelled.
        assertFalse(server.damage(steve, DamageCause.FALL));
        run(server.getConsole(), "/spawn Steve");
        assertTrue(server.damage(steve, DamageCause.FALL));
        assertFalse(server.damage(steve, DamageCause.LAVA));
    }

    @Test
    void respawnGoesToSpawnUnlessBed() {
        setSpawn(5, 70, 5);
        Player steve = server.join("Steve");
        steve.walkTo(at(20, 64, 20));
        server.respawn(steve, true, false);
        // A bed respawn keeps the bed point (x 20); without one the player goes to the set spawn
        // (x 5).
        assertEquals(20, steve.getLocation().getX());
        server.respawn(steve, false, false);
        assertEquals(5, steve.getLocation().getX());
    }

    @Test
    void teleportEffectsByNameAliasRawKeyOrNone() {
        setSpawn(5, 70, 5);
        Player steve = server.join("Steve");
        set("teleport.sound", "level_up");
        set("teleport.particles", "VILLAGER_HAPPY");
        run(server.getConsole(), "/spawn Steve");
        // "level_up" is accepted as a sound alias, and the old particle name VILLAGER_HAPPY gives
        // HAPPY_VILLAGER.
        assertTrue(saw("[Steve] hears ENTITY_PLAYER_LEVELUP"));
        assertTrue(saw("particles HAPPY_VILLAGER x40"));

        set("teleport.sound", "custom.sound_name");
        run(server.getConsole(), "/spawn Steve");
        // A sound name with a dot that is not a known constant is played by its raw key.
        assertTrue(saw("[Steve] hears custom.sound_name"));

        set("teleport.sound", "none");
        set("teleport.particles", "None");
        // Clearing the kept output stops earlier effects from satisfying the check below; "none"
        // in any case turns both effects off.
        server.getOutput().clear();
        run(server.getConsole(), "/spawn Steve");
        assertFalse(saw("hears") || saw("particles"));
    }
}
