/* Stand-in of the game server's API (see README): the base of every event a listener receives. */
package org.bukkit.event;

public abstract class Event {
}
