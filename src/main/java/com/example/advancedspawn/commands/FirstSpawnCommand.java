/*
 * Handles /firstspawn. A player with the permission is moved straight to the stored first-join
 * spawn through doTeleport, so no delay or cooldown applies, and nothing falls back to the main
 * spawn when it is unset.
 */
package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FirstSpawnCommand implements CommandExecutor {

    private final AdvancedSpawn plugin;

    public FirstSpawnCommand(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The console is rejected first because the teleport needs a player.
        if (!(sender instanceof Player)) {
            plugin.msg().send(sender, "players-only");
            return true;
        }
        Player player = (Player) sender;
        if (!player.hasPermission("advancedspawn.firstspawn")) {
            plugin.msg().send(player, "no-permission");
            return true;
        }
        Location first = plugin.getSpawnManager().getFirstSpawn();
        if (first == null) {
            plugin.msg().send(player, "firstspawn-not-set");
            return true;
        }
        // Sound, particles and fall protection come from doTeleport.
        plugin.getSpawnManager().doTeleport(player, first);
        plugin.msg().send(player, "teleported-firstspawn");
        return true;
    }
}
