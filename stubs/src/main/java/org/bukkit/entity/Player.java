/*
 * Stand-in of the game server's API (see README): a player the server knows by name, online or not.
 * What the player would see or hear is printed through the server as one line, "[NAME] ...".
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {

    private final Server server;
    private final String name;
    private final UUID id;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private Location location;
    private boolean op;
    private boolean playedBefore;
    private int teleports;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("Player:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    /** A copy: changing it does not move the player. */
    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location to) {
        location = to.clone();
        teleports++;
        server.print("[" + name + "] teleported to " + location);
        return true;
    }

    /** Stand-in only: how many teleports so far, so the host can tell whether a listener moved the player. */
    public int getTeleports() {
        return teleports;
    }

    /** Stand-in only: the player walks there, as the host's move line does. */
    public void walkTo(Location to) {
        location = to.clone();
    }

    public void setFallDistance(float distance) {
        // Nothing falls in the stand-in, so there is no distance to keep.
    }

    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    /** Stand-in only: called by the server once the first join has been handled. */
    public void markPlayed() {
        playedBefore = true;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Stand-in only: grants or revokes one permission by hand, over its plugin.yml default. */
    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    /** Set by hand, else the plugin.yml default: true, op or false; an undeclared one is op only. */
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        if (set != null) return set;
        String def = server.permissionDefault(node);
        return def == null || def.equals("op") ? op : def.equals("true");
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        playSound(at, sound.name(), volume, pitch);
    }

    public void playSound(Location at, String sound, float volume, float pitch) {
        server.print("[" + name + "] hears " + sound + " " + volume + " " + pitch);
    }
}
