/* Stand-in of the game server's API (see README): marks a class holding @EventHandler methods. */
package org.bukkit.event;

public interface Listener {
}
