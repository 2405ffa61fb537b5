/* Stand-in of the game server's API (see README): anything in a world that can take damage. */
package org.bukkit.entity;

public interface Entity {
}
