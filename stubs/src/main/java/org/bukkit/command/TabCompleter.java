/* Stand-in of the game server's API (see README). */
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args);
}
