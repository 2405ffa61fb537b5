/*
 * Wraps Bukkit calls that differ between server versions. Reflection looks up getMinHeight and
 * isAnchorSpawn once when the class loads, and callers get 0 or false when a method is absent or
 * fails. Sound and particle names from config are normalized and matched against enum constants,
 * retrying through groups of modern and legacy names. Errors from lookup or playback are swallowed
 * instead of passed to callers.
 */
package com.example.advancedspawn.util;

import java.lang.reflect.Method;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerRespawnEvent;

public final class Compat {

    private Compat() {
    }

    /**
     * Resolved once at class initialization; the field is null when the running server lacks the
     * method.
     */
    private static final Method GET_MIN_HEIGHT =
            find(World.class, "getMinHeight");
    private static final Method IS_ANCHOR_SPAWN =
            find(PlayerRespawnEvent.class, "isAnchorSpawn");

    /**
     * Catching Throwable turns any lookup failure into a null result.
     */
    private static Method find(Class<?> type, String name) {
        try {
            return type.getMethod(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * On servers that have the method this is the world's lowest height; otherwise, or on an
     * invocation error, it is 0.
     */
    public static int getMinHeight(World world) {
        if (GET_MIN_HEIGHT != null) {
            try {
                return (Integer) GET_MIN_HEIGHT.invoke(world);
            } catch (Throwable t) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns false when the method is missing or the call throws.
     */
    public static boolean isAnchorSpawn(PlayerRespawnEvent event) {
        if (IS_ANCHOR_SPAWN != null) {
            try {
                return (Boolean) IS_ANCHOR_SPAWN.invoke(event);
            } catch (Throwable t) {
                return false;
            }
        }
        return false;
    }

    // Each entry lists modern name first, then legacy equivalents.
    private static final String[][] SOUND_ALIASES = new String[][]{
            {"ENTITY_ENDERMAN_TELEPORT", "ENTITY_ENDERMEN_TELEPORT", "ENDERMAN_TELEPORT"},
            {"ENTITY_PLAYER_LEVELUP", "LEVEL_UP"},
            {"ENTITY_EXPERIENCE_ORB_PICKUP", "ORB_PICKUP"},
            {"BLOCK_NOTE_BLOCK_PLING", "BLOCK_NOTE_PLING", "NOTE_PLING"},
    };

    /**
     * Uses the same layout as the sound aliases, with the modern name first and legacy names after
     * it.
     */
    private static final String[][] PARTICLE_ALIASES = new String[][]{
            {"HAPPY_VILLAGER", "VILLAGER_HAPPY"},
            {"ENCHANT", "ENCHANTMENT_TABLE"},
            {"WITCH", "SPELL_WITCH"},
            {"POOF", "EXPLOSION_NORMAL"},
    };

    /**
     * Resolution works on the normalized key. If no enum constant matches, the original name,
     * trimmed and lowercased, is passed as a string sound key.
     */
    public static void playSound(Player player, String name, float volume, float pitch) {
        if (isNone(name)) return;
        // For example, " entity.enderman.teleport" becomes ENTITY_ENDERMAN_TELEPORT.
        String key = normalize(name);
        Sound sound = resolveSound(key);
        try {
            if (sound != null) {
                player.playSound(player.getLocation(), sound, volume, pitch);
            } else {
                // Fall back to treating it as a raw sound key.
                player.playSound(player.getLocation(), name.trim().toLowerCase(Locale.ROOT), volume, pitch);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The key is tried directly first. Otherwise the first group containing it is scanned in order
     * and its first existing constant is returned. For example, ENDERMAN_TELEPORT fails, its group
     * is found, and ENTITY_ENDERMAN_TELEPORT is tried before the legacy names.
     */
    private static Sound resolveSound(String key) {
        Sound s = soundOf(key);
        if (s != null) return s;
        for (String[] group : SOUND_ALIASES) {
            for (String alias : group) {
                if (alias.equals(key)) {
                    for (String a : group) {
                        s = soundOf(a);
                        if (s != null) return s;
                    }
                }
            }
        }
        return null;
    }

    private static Sound soundOf(String name) {
        try {
            return Sound.valueOf(name);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static void spawnParticles(Location location, String name, int count) {
        // Nothing is spawned for a blank or "none" name, a non-positive count, or a location
        // without a world.
        if (isNone(name) || count <= 0 || location == null || location.getWorld() == null) return;
        String key = normalize(name);
        Particle particle = resolveParticle(key);
        if (particle == null) return;
        try {
            // Particles appear one block above the location, spread 0.4, 0.8 and 0.4 on x, y and
            // z, with an extra value of 0.05.
            location.getWorld().spawnParticle(particle, location.clone().add(0, 1, 0), count, 0.4, 0.8, 0.4, 0.05);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Follows the same direct-then-alias-group search as resolveSound, using the particle
     * constants.
     */
    private static Particle resolveParticle(String key) {
        Particle p = particleOf(key);
        if (p != null) return p;
        for (String[] group : PARTICLE_ALIASES) {
            for (String alias : group) {
                if (alias.equals(key)) {
                    for (String a : group) {
                        p = particleOf(a);
                        if (p != null) return p;
                    }
                }
            }
        }
        return null;
    }

    private static Particle particleOf(String name) {
        try {
            return Particle.valueOf(name);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * For example, "happy villager" becomes HAPPY_VILLAGER.
     */
    private static String normalize(String name) {
        return name.trim().toUpperCase(Locale.ROOT).replace('.', '_').replace(' ', '_');
    }

    /**
     * A null or blank name, or "none" in any case, disables the effect.
     */
    private static boolean isNone(String name) {
        return name == null || name.trim().isEmpty() || name.trim().equalsIgnoreCase("none");
    }
}
