/* Stand-in of the game server's API (see README): whoever sends a command, a player or the console. */
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
