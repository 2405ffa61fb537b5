/* Stand-in of the game server's API (see README): a player coming back after death. */
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {

    private Location respawnLocation;
    private final boolean bed;
    private final boolean anchor;

    public PlayerRespawnEvent(Player player, Location respawnLocation, boolean bed, boolean anchor) {
        super(player);
        this.respawnLocation = respawnLocation;
        this.bed = bed;
        this.anchor = anchor;
    }

    public Location getRespawnLocation() {
        return respawnLocation;
    }

    /**
     * Accepts null here, unlike Bukkit, which rejects a null location or world.
     */
    public void setRespawnLocation(Location respawnLocation) {
        this.respawnLocation = respawnLocation;
    }

    public boolean isBedSpawn() {
        return bed;
    }

    public boolean isAnchorSpawn() {
        return anchor;
    }
}
