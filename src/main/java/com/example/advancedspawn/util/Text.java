package com.example.advancedspawn.util;

import org.bukkit.ChatColor;

public final class Text {

    private Text() {
    }

    /** Turns {@code &} colour codes into the game's own, so "&aHola" shows "Hola" in green. */
    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
