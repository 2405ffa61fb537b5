/*
 * Saves the sender's current position as the main spawn or, when constructed with first set, as
 * the first-join spawn; the same flag picks the required permission.
 */
package com.example.advancedspawn.commands;

import com.example.advancedspawn.AdvancedSpawn;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetSpawnCommand implements CommandExecutor {

    private final AdvancedSpawn plugin;
    /**
     * Fixed per instance; the plugin binds one false and one true instance to two different
     * commands.
     */
    private final boolean first;

    public SetSpawnCommand(AdvancedSpawn plugin, boolean first) {
        this.plugin = plugin;
        this.first = first;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            plugin.msg().send(sender, "players-only");
            return true;
        }
        Player player = (Player) sender;
        String perm = first ? "advancedspawn.setfirstspawn" : "advancedspawn.setspawn";
        if (!player.hasPermission(perm)) {
            plugin.msg().send(player, "no-permission");
            return true;
        }
        // setSpawnHere both writes the config and tells the player the saved coordinates.
        plugin.getSpawnManager().setSpawnHere(player, first);
        return true;
    }
}
