/*
 * Builds chat text from config keys or raw strings, substitutes placeholder pairs, and passes the
 * result through Text.color before sending it.
 */
package com.example.advancedspawn.util;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Msg {

    private final JavaPlugin plugin;

    public Msg(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /** Send a configured message from messages.* with optional placeholder pairs. */
    public void send(CommandSender sender, String key, String... pairs) {
        // A missing key defaults to an empty string, so nothing is sent.
        String message = plugin.getConfig().getString("messages." + key, "");
        if (message == null || message.isEmpty()) {
            return;
        }
        String prefix = plugin.getConfig().getString("prefix", "");
        // The prefix is added after placeholder substitution, so placeholders in the prefix are
        // not replaced.
        sender.sendMessage(Text.color(prefix + apply(message, pairs)));
    }

    /** Send a raw message string where the prefix is not prepended. */
    public void sendRaw(CommandSender sender, String text, String... pairs) {
        if (text == null || text.isEmpty()) return;
        sender.sendMessage(Text.color(apply(text, pairs)));
    }

    /**
     * Pairs are read as placeholder then value, and a trailing odd element is ignored. Each pair
     * replaces every occurrence in order, so later pairs see the earlier output; ("{player}",
     * "p1") turns "hi {player}" into "hi p1".
     */
    private String apply(String text, String... pairs) {
        String out = text;
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            out = out.replace(pairs[i], pairs[i + 1]);
        }
        return out;
    }
}
