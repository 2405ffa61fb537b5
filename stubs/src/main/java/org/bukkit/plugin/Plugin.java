/* Stand-in of the game server's API (see README): a loaded plug-in. */
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
