/*
 * Plugin entry point. On enable it makes sure a config exists, builds the shared Settings, Msg and
 * SpawnManager objects, binds each command to its handler and registers the player listener. On
 * disable it stops any countdowns still running. Handlers reach the shared objects through the
 * accessors below, so those objects only exist once onEnable has run.
 */
package com.example.advancedspawn;

import com.example.advancedspawn.commands.AdminCommand;
import com.example.advancedspawn.commands.FirstSpawnCommand;
import com.example.advancedspawn.commands.SetSpawnCommand;
import com.example.advancedspawn.commands.SpawnCommand;
import com.example.advancedspawn.listeners.PlayerListener;
import com.example.advancedspawn.util.Msg;

import org.bukkit.plugin.java.JavaPlugin;

public final class AdvancedSpawn extends JavaPlugin {

    private Settings settings;
    private Msg msg;
    private SpawnManager spawnManager;

    @Override
    public void onEnable() {
        // This must come first because Settings reads the config in its constructor.
        saveDefaultConfig();

        this.settings = new Settings(this);
        this.msg = new Msg(this);
        this.spawnManager = new SpawnManager(this);

        // One instance serves as both executor and tab completer.
        SpawnCommand spawnCmd = new SpawnCommand(this);
        getCommand("spawn").setExecutor(spawnCmd);
        getCommand("spawn").setTabCompleter(spawnCmd);

        // One handler class covers both commands, and the flag selects the first-join spawn.
        getCommand("setspawn").setExecutor(new SetSpawnCommand(this, false));
        getCommand("setfirstspawn").setExecutor(new SetSpawnCommand(this, true));
        getCommand("firstspawn").setExecutor(new FirstSpawnCommand(this));

        AdminCommand adminCmd = new AdminCommand(this);
        getCommand("advancedspawn").setExecutor(adminCmd);
        getCommand("advancedspawn").setTabCompleter(adminCmd);

        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

        getLogger().info("AdvancedSpawn habilitado. Compatible con 1.9+ (Java) y Bedrock via Geyser/Floodgate.");
    }

    @Override
    public void onDisable() {
        // The field is still null when onEnable stopped before creating it.
        if (spawnManager != null) {
            spawnManager.cancelAll();
        }
    }

    public SpawnManager getSpawnManager() {
        return spawnManager;
    }

    public Settings settings() {
        return settings;
    }

    public Msg msg() {
        return msg;
    }
}
