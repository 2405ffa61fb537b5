/*
 * Handles the /advancedspawn subcommands by matching the lowercased first argument against fixed
 * names in order. Each branch checks its own permission and returns, and anything unmatched,
 * including no arguments, falls through to the help list. Most branches use SpawnManager the same
 * way the standalone commands do. Tab completion offers subcommand names and, after tp, online
 * player names.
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

public class AdminCommand implements CommandExecutor, TabCompleter {

    private final AdvancedSpawn plugin;

    public AdminCommand(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Lowercasing with Locale.ROOT makes "RELOAD" and "reload" the same.
        String sub = args.length == 0 ? "help" : args[0].toLowerCase(Locale.ROOT);

        if (sub.equals("reload")) {
            if (noPermission(sender, "advancedspawn.admin")) return true;
            // The disk config is reloaded before Settings reads it; in the other order Settings
            // would copy the old values.
            plugin.reloadConfig();
            plugin.settings().load();
            plugin.msg().send(sender, "reloaded");
            return true;
        }

        if (sub.equals("tp")) {
            if (noPermission(sender, "advancedspawn.spawn.others")) return true;
            if (args.length < 2) {
                plugin.msg().sendRaw(sender, "&7Uso: &c/" + label + " tp <jugador>");
                return true;
            }
            Player target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                plugin.msg().send(sender, "player-not-found", "{player}", args[1]);
                return true;
            }
            Location spawn = plugin.getSpawnManager().getSpawn();
            if (spawn == null) {
                plugin.msg().send(sender, "spawn-not-set");
                return true;
            }
            // Any countdown the target has is dropped silently, then the move happens at once,
            // skipping delay and cooldown.
            plugin.getSpawnManager().cancelPending(target.getUniqueId(), null);
            plugin.getSpawnManager().doTeleport(target, spawn);
            plugin.msg().send(sender, "teleported-other", "{player}", target.getName());
            // A player who targets themselves gets only the first message.
            if (!sender.equals(target)) {
                plugin.msg().send(target, "teleported-by-other", "{player}", sender.getName());
            }
            return true;
        }

        if (sub.equals("tpall")) {
            if (noPermission(sender, "advancedspawn.tpall")) return true;
            Location spawn = plugin.getSpawnManager().getSpawn();
            if (spawn == null) {
                plugin.msg().send(sender, "spawn-not-set");
                return true;
            }
            int count = plugin.getSpawnManager().teleportAll(spawn);
            plugin.msg().send(sender, "tpall-success", "{count}", String.valueOf(count));
            return true;
        }

        // The console is turned away before the permission check, because the position to save
        // comes from the sender.
        if (sub.equals("setspawn") || sub.equals("setfirstspawn")) {
            boolean first = sub.equals("setfirstspawn");
            if (!(sender instanceof Player)) {
                plugin.msg().send(sender, "players-only");
                return true;
            }
            if (noPermission(sender, first ? "advancedspawn.setfirstspawn" : "advancedspawn.setspawn")) return true;
            plugin.getSpawnManager().setSpawnHere((Player) sender, first);
            return true;
        }

        if (sub.equals("spawn")) {
            if (!(sender instanceof Player)) {
                plugin.msg().send(sender, "players-only");
                return true;
            }
            if (noPermission(sender, "advancedspawn.spawn")) return true;
            // Goes through requestTeleport, so delay, cooldown and the bypass permissions apply
            // just as for /spawn.
            plugin.getSpawnManager().requestTeleport((Player) sender);
            return true;
        }

        if (sub.equals("firstspawn")) {
            if (!(sender instanceof Player)) {
                plugin.msg().send(sender, "players-only");
                return true;
            }
            if (noPermission(sender, "advancedspawn.firstspawn")) return true;
            Player p = (Player) sender;
            // There is no fallback to the main spawn here, unlike getFirstSpawnOrDefault.
            Location first = plugin.getSpawnManager().getFirstSpawn();
            if (first == null) {
                plugin.msg().send(p, "firstspawn-not-set");
                return true;
            }
            plugin.getSpawnManager().doTeleport(p, first);
            plugin.msg().send(p, "teleported-firstspawn");
            return true;
        }

        // Unknown subcommands land here too, and help requires the admin permission.
        if (noPermission(sender, "advancedspawn.admin")) return true;
        // Lines come straight from the config list "messages.help"; an absent list sends nothing.
        for (String line : plugin.getConfig().getStringList("messages.help")) {
            plugin.msg().sendRaw(sender, line);
        }
        return true;
    }

    /**
     * Returns true after sending no-permission, so callers can simply return.
     */
    private boolean noPermission(CommandSender sender, String perm) {
        if (sender.hasPermission(perm)) return false;
        plugin.msg().send(sender, "no-permission");
        return true;
    }

    private static final String[] SUBCOMMANDS =
            {"help", "reload", "tp", "tpall", "spawn", "firstspawn", "setspawn", "setfirstspawn"};

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length == 1) {
            List<String> list = new ArrayList<>();
            // Matches by prefix: "t" offers tp and tpall, and an empty argument offers all eight.
            String prefix = args[0].toLowerCase(Locale.ROOT);
            for (String sc : SUBCOMMANDS) {
                if (sc.startsWith(prefix)) list.add(sc);
            }
            return list;
        }
        // Player names are offered after tp without any permission check.
        if (args.length == 2 && args[0].equalsIgnoreCase("tp")) {
            return SpawnCommand.matchPlayers(args[1]);
        }
        return Collections.emptyList();
    }
}
