/*
 * Handles /spawn. With no argument, the sending player goes through the delayed, cooldown-checked
 * requestTeleport. With a name, the sender moves that online player at once. Tab completion offers
 * online player names only to senders allowed to move others, and its name matcher is shared with
 * AdminCommand.
 */
package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class SpawnCommand implements CommandExecutor, TabCompleter {

    private final AdvancedSpawn plugin;

    public SpawnCommand(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length == 0) {
            if (!(sender instanceof Player)) {
                plugin.msg().send(sender, "players-only");
                return true;
            }
            Player player = (Player) sender;
            if (!player.hasPermission("advancedspawn.spawn")) {
                plugin.msg().send(player, "no-permission");
                return true;
            }
            plugin.getSpawnManager().requestTeleport(player);
            return true;
        }

        // Teletransportar a otro jugador al spawn
        if (!sender.hasPermission("advancedspawn.spawn.others")) {
            plugin.msg().send(sender, "no-permission");
            return true;
        }
        // Only the first argument is used; a full name is needed, and partial names find nobody
        // here.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            plugin.msg().send(sender, "player-not-found", "{player}", args[0]);
            return true;
        }
        Location spawn = plugin.getSpawnManager().getSpawn();
        if (spawn == null) {
            plugin.msg().send(sender, "spawn-not-set");
            return true;
        }
        // A pending countdown for the target is cancelled silently so it cannot fire a second
        // teleport later.
        plugin.getSpawnManager().cancelPending(target.getUniqueId(), null);
        plugin.getSpawnManager().doTeleport(target, spawn);
        plugin.msg().send(sender, "teleported-other", "{player}", target.getName());
        if (!sender.equals(target)) {
            plugin.msg().send(target, "teleported-by-other", "{player}", sender.getName());
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Without the permission nothing is offered, matching the check in onCommand.
        if (args.length == 1 && sender.hasPermission("advancedspawn.spawn.others")) {
            return matchPlayers(args[0]);
        }
        return Collections.emptyList();
    }

    /**
     * Matches by prefix ignoring case and returns names in their own case: "ste" matches and
     * returns "Steve".
     */
    static List<String> matchPlayers(String prefix) {
        List<String> list = new ArrayList<>();
        String p = prefix.toLowerCase(Locale.ROOT);
        for (Player pl : Bukkit.getOnlinePlayers()) {
            if (pl.getName().toLowerCase(Locale.ROOT).startsWith(p)) {
                list.add(pl.getName());
            }
        }
        return list;
    }
}
