/*
 * Copies teleport, join, respawn and void options from the plugin config into public fields, each
 * falling back to a default when its key is missing. The constructor loads once. After the config
 * is reloaded from disk, load() has to be called again or the fields keep their old values.
 */
package com.example.advancedspawn;

import org.bukkit.configuration.file.FileConfiguration;

public class Settings {

    private final AdvancedSpawn plugin;

    /**
     * Zero or a negative value makes requestTeleport move the player at once.
     */
    public int delaySeconds;
    public boolean countdownMessages;
    public boolean cancelOnMove;
    public boolean cancelOnDamage;
    /**
     * Zero disables cooldowns. The value is in seconds, and SpawnManager turns it into
     * milliseconds.
     */
    public int cooldownSeconds;
    /**
     * Sound and particle names are kept as text and passed to Compat along with the volume, pitch
     * and count.
     */
    public String sound;
    public float soundVolume;
    public float soundPitch;
    public String particles;
    public int particleCount;
    /**
     * Sets the length of the fall-damage protection window after a teleport; zero disables it.
     */
    public int noFallDamageSeconds;

    public boolean joinFirst;
    public boolean joinAlways;
    public String firstJoinMessage;
    public String firstJoinBroadcast;

    public boolean respawnAtSpawn;
    public boolean respectBedSpawn;

    public boolean voidEnabled;
    public int voidTriggerBelow;

    public Settings(AdvancedSpawn plugin) {
        this.plugin = plugin;
        load();
    }

    /**
     * Reads the cached config, so it sees file changes only after reloadConfig.
     */
    public void load() {
        FileConfiguration c = plugin.getConfig();

        this.delaySeconds = c.getInt("teleport.delay-seconds", 3);
        this.countdownMessages = c.getBoolean("teleport.countdown-messages", true);
        this.cancelOnMove = c.getBoolean("teleport.cancel-on-move", true);
        this.cancelOnDamage = c.getBoolean("teleport.cancel-on-damage", true);
        this.cooldownSeconds = c.getInt("teleport.cooldown-seconds", 0);
        this.sound = c.getString("teleport.sound", "ENTITY_ENDERMAN_TELEPORT");
        this.soundVolume = (float) c.getDouble("teleport.sound-volume", 1.0);
        this.soundPitch = (float) c.getDouble("teleport.sound-pitch", 1.0);
        this.particles = c.getString("teleport.particles", "PORTAL");
        this.particleCount = c.getInt("teleport.particle-count", 40);
        this.noFallDamageSeconds = c.getInt("teleport.no-fall-damage-seconds", 2);

        this.joinFirst = c.getBoolean("join.teleport-first-join", true);
        this.joinAlways = c.getBoolean("join.teleport-always", false);
        this.firstJoinMessage = c.getString("join.first-join-message", "");
        this.firstJoinBroadcast = c.getString("join.first-join-broadcast", "");

        this.respawnAtSpawn = c.getBoolean("respawn.teleport-to-spawn", true);
        this.respectBedSpawn = c.getBoolean("respawn.respect-bed-spawn", true);

        this.voidEnabled = c.getBoolean("void.enabled", true);
        this.voidTriggerBelow = c.getInt("void.trigger-below", 4);
    }
}
