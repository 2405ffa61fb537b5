/* Stand-in of the game server's API (see README): the particles the plug-in names, by their modern names. */
package org.bukkit;

public enum Particle {
    PORTAL, HAPPY_VILLAGER, ENCHANT, WITCH, POOF
}
