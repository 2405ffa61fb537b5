/*
 * Starts the stand-in server in a temporary folder and lets it load the plug-in from the class path
 * (plugin.yml, AdvancedSpawn, onEnable), as the host does with the jar.
 */
package com.example.advancedspawn;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

abstract class PluginTestBase {

    @TempDir
    File folder;
    Server server;
    AdvancedSpawn plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        plugin = (AdvancedSpawn) server.loadPlugin(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        server.disablePlugins();
    }

    /** Changes one setting in memory and lets Settings read it again. */
    void set(String path, Object value) {
        plugin.getConfig().set(path, value);
        plugin.settings().load();
    }

    Location at(double x, double y, double z) {
        return new Location(server.getWorld("world"), x, y, z, 0f, 0f);
    }

    void setSpawn(double x, double y, double z) {
        plugin.getSpawnManager().setSpawn(at(x, y, z));
    }

    Player op(String name) {
        Player p = server.join(name);
        p.setOp(true);
        return p;
    }

    void run(CommandSender sender, String line) {
        server.dispatch(sender, line);
    }

    /** How many printed lines, colour codes left out, hold the text. */
    long count(String text) {
        return server.getOutput().stream().filter(l -> l.replaceAll("\u00A7.", "").contains(text)).count();
    }

    boolean saw(String text) {
        return count(text) > 0;
    }
}
