/*
 * Stores the spawn and first-join spawn as world name, coordinates and rotation under the "spawn"
 * and "firstspawn" config sections, and runs teleports to them. requestTeleport checks the
 * cooldown and then either teleports at once or starts a once-per-second countdown tracked in the
 * pending map. completeTeleport then moves the player and starts the cooldown. doTeleport is the
 * move step shared by every path and opens a fall-protection window. All maps are keyed by player
 * UUID, and the cooldown and fall maps hold absolute expiry times in milliseconds.
 */
package com.example.advancedspawn;

import com.example.advancedspawn.util.Compat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class SpawnManager {

    private final AdvancedSpawn plugin;
    /**
     * Holds one entry per player while a delayed teleport counts down; while it exists, a second
     * request is refused.
     */
    private final Map<UUID, PendingTeleport> pending = new HashMap<>();
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private final Map<UUID, Long> fallProtected = new HashMap<>();

    public SpawnManager(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    public Location getSpawn() {
        return getLocation("spawn");
    }

    public Location getFirstSpawn() {
        return getLocation("firstspawn");
    }

    public Location getFirstSpawnOrDefault() {
        Location first = getFirstSpawn();
        return first != null ? first : getSpawn();
    }

    /**
     * Returns null when the world name is missing or empty, or when that world is not loaded;
     * missing coordinates read as 0.
     */
    private Location getLocation(String path) {
        FileConfiguration cfg = plugin.getConfig();
        String world = cfg.getString(path + ".world", "");
        if (world == null || world.isEmpty()) return null;
        World w = Bukkit.getWorld(world);
        if (w == null) return null;
        return new Location(w,
                cfg.getDouble(path + ".x"),
                cfg.getDouble(path + ".y"),
                cfg.getDouble(path + ".z"),
                (float) cfg.getDouble(path + ".yaw"),
                (float) cfg.getDouble(path + ".pitch"));
    }

    public void setSpawn(Location loc) {
        setLocation("spawn", loc);
    }

    public void setFirstSpawn(Location loc) {
        setLocation("firstspawn", loc);
    }

    private void setLocation(String path, Location loc) {
        FileConfiguration cfg = plugin.getConfig();
        cfg.set(path + ".world", loc.getWorld().getName());
        cfg.set(path + ".x", loc.getX());
        cfg.set(path + ".y", loc.getY());
        cfg.set(path + ".z", loc.getZ());
        cfg.set(path + ".yaw", (double) loc.getYaw());
        cfg.set(path + ".pitch", (double) loc.getPitch());
        plugin.saveConfig();
    }

    public void setSpawnHere(Player player, boolean first) {
        Location loc = player.getLocation();
        if (first) setFirstSpawn(loc);
        else setSpawn(loc);
        plugin.msg().send(player, first ? "firstspawn-set" : "spawn-set",
                "{world}", loc.getWorld().getName(),
                "{x}", fmt(loc.getX()),
                "{y}", fmt(loc.getY()),
                "{z}", fmt(loc.getZ()));
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the server locale, so 12.345
     * becomes "12.3".
     */
    private String fmt(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    /**
     * Inicia el flujo de teletransporte con delay/cooldown segun la configuracion.
     */
    public void requestTeleport(Player player) {
        final UUID id = player.getUniqueId();

        Location spawn = getSpawn();
        if (spawn == null) {
            plugin.msg().send(player, "spawn-not-set");
            return;
        }

        // A running countdown is never restarted or stacked; the player has to wait for it or have
        // it cancelled.
        if (pending.containsKey(id)) {
            plugin.msg().send(player, "already-teleporting");
            return;
        }

        final Settings s = plugin.settings();

        // Cooldown (no aplica si tiene bypass)
        if (s.cooldownSeconds > 0 && !player.hasPermission("advancedspawn.bypass.cooldown")) {
            Long until = cooldowns.get(id);
            long now = System.currentTimeMillis();
            if (until != null && now < until) {
                // Rounds up to whole seconds: 1500 ms left gives (1500+999)/1000 = 2, and 1 ms
                // left still shows 1.
                long left = (until - now + 999) / 1000;
                plugin.msg().send(player, "cooldown", "{seconds}", String.valueOf(left));
                return;
            }
        }

        // Sin delay (instantaneo) o con permiso de bypass de delay
        if (s.delaySeconds <= 0 || player.hasPermission("advancedspawn.bypass.delay")) {
            completeTeleport(player);
            return;
        }

        // Teletransporte con delay
        plugin.msg().send(player, "teleporting", "{seconds}", String.valueOf(s.delaySeconds));

        PendingTeleport pt = new PendingTeleport(player.getLocation());
        BukkitRunnable task = new BukkitRunnable() {
            private int remaining = s.delaySeconds;

            @Override
            public void run() {
                // Drops the entry and stops the timer for a player who left, with no message
                // because they are offline.
                if (!player.isOnline()) {
                    cancelPending(id, null);
                    return;
                }
                // With delaySeconds 3, the first run makes remaining 2 and shows it, and the
                // second shows 1. The third reaches 0 and teleports, about three seconds after the
                // request.
                remaining--;
                if (remaining <= 0) {
                    // The entry is removed and the timer cancelled before teleporting, so the
                    // player no longer counts as pending and the task does not fire again.
                    pending.remove(id);
                    cancel();
                    completeTeleport(player);
                } else if (plugin.settings().countdownMessages) {
                    plugin.msg().send(player, "teleporting", "{seconds}", String.valueOf(remaining));
                }
            }
        };
        pt.task = task.runTaskTimer(plugin, 20L, 20L);
        pending.put(id, pt);
    }

    private void completeTeleport(Player player) {
        // The spawn is read again because it may have been changed, or its world unloaded, during
        // the countdown.
        Location spawn = getSpawn();
        if (spawn == null) {
            plugin.msg().send(player, "spawn-not-set");
            return;
        }
        doTeleport(player, spawn);
        plugin.msg().send(player, "teleported");

        // The cooldown starts only after a completed teleport, so cancelled countdowns leave none.
        // The 1000L makes the product a long; for example, 30 s gives now + 30000.
        if (plugin.settings().cooldownSeconds > 0) {
            cooldowns.put(player.getUniqueId(),
                    System.currentTimeMillis() + plugin.settings().cooldownSeconds * 1000L);
        }
    }

    /**
     * Teletransporta de inmediato (sin delay) y aplica efectos y proteccion de caida.
     */
    public void doTeleport(Player player, Location to) {
        if (to == null || to.getWorld() == null) return;
        if (!to.getChunk().isLoaded()) {
            to.getChunk().load();
        }
        // Clears the fall distance built up before the move so it is not applied after arrival.
        player.setFallDistance(0f);
        player.teleport(to);

        Settings s = plugin.settings();
        Compat.playSound(player, s.sound, s.soundVolume, s.soundPitch);
        Compat.spawnParticles(to, s.particles, s.particleCount);

        // The window is an absolute expiry checked by isFallProtected; with 2 seconds it ends at
        // now + 2000 ms.
        if (s.noFallDamageSeconds > 0) {
            fallProtected.put(player.getUniqueId(),
                    System.currentTimeMillis() + s.noFallDamageSeconds * 1000L);
        }
    }

    /**
     * Teletransporta a todos los jugadores en linea (excepto bypass) al destino.
     * @return cantidad de jugadores teletransportados
     */
    public int teleportAll(Location to) {
        int count = 0;
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Players with the bypass permission are skipped and not counted. Everyone else first
            // has any countdown cancelled silently.
            if (p.hasPermission("advancedspawn.bypass.tpall")) continue;
            cancelPending(p.getUniqueId(), null);
            doTeleport(p, to);
            plugin.msg().send(p, "teleported");
            count++;
        }
        return count;
    }

    public boolean hasPending(UUID id) {
        return pending.containsKey(id);
    }

    public PendingTeleport getPending(UUID id) {
        return pending.get(id);
    }

    /**
     * Does nothing when no countdown exists. A null key cancels silently, and the message is
     * skipped if the player is offline.
     */
    public void cancelPending(UUID id, String messageKey) {
        PendingTeleport pt = pending.remove(id);
        if (pt == null) return;
        if (pt.task != null) pt.task.cancel();
        if (messageKey != null) {
            Player p = Bukkit.getPlayer(id);
            if (p != null) plugin.msg().send(p, messageKey);
        }
    }

    public void cancelAll() {
        for (PendingTeleport pt : pending.values()) {
            if (pt.task != null) pt.task.cancel();
        }
        pending.clear();
    }

    /**
     * Expired entries are removed only here, when queried. At the exact expiry millisecond the
     * player is still protected, because the test is strictly greater.
     */
    public boolean isFallProtected(UUID id) {
        Long until = fallProtected.get(id);
        if (until == null) return false;
        if (System.currentTimeMillis() > until) {
            fallProtected.remove(id);
            return false;
        }
        return true;
    }

    /**
     * start is the player's location when the countdown began; task is set right after scheduling.
     */
    public static class PendingTeleport {
        public final Location start;
        public BukkitTask task;

        public PendingTeleport(Location start) {
            this.start = start;
        }
    }
}
