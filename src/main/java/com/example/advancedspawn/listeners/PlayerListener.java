/*
 * Handles Bukkit player events using the plugin's settings and spawn manager. On join it may
 * schedule a delayed teleport to the first-join or regular spawn, and it sends the first-join
 * texts. Moving out of the starting block or taking damage can cancel a pending teleport, and
 * moving below the world floor sends the player to spawn. Fall damage is cancelled while the
 * manager reports fall protection, and respawns go to spawn unless a bed or anchor spawn is
 * respected. Settings are read again from plugin.settings() on every event.
 */
package com.example.advancedspawn.listeners;

import com.example.advancedspawn.AdvancedSpawn;
import com.example.advancedspawn.Settings;
import com.example.advancedspawn.SpawnManager;
import com.example.advancedspawn.util.Compat;
import com.example.advancedspawn.util.Text;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayerListener implements Listener {

    private final AdvancedSpawn plugin;

    public PlayerListener(AdvancedSpawn plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        boolean first = !player.hasPlayedBefore();
        Settings s = plugin.settings();

        // joinFirst covers only new players, while joinAlways covers everyone, including
        // first-timers. A new player gets the first-join spawn (or its default) and anyone else
        // gets the regular spawn.
        boolean shouldTeleport = (first && s.joinFirst) || s.joinAlways;
        if (shouldTeleport) {
            final Location target = first
                    ? plugin.getSpawnManager().getFirstSpawnOrDefault()
                    : plugin.getSpawnManager().getSpawn();
            // With no spawn set the target is null, so no teleport is scheduled.
            if (target != null) {
                // The teleport runs two ticks later, so the player may have left by then, which
                // the online check handles.
                Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
                    public void run() {
                        if (!player.isOnline()) return;
                        // The target chunk is loaded first if it is not already loaded.
                        if (!target.getChunk().isLoaded()) target.getChunk().load();
                        // Resets any accumulated fall distance so it is not carried to the target.
                        player.setFallDistance(0f);
                        player.teleport(target);
                    }
                }, 2L);
            }
        }

        // These texts are sent whether or not a teleport happened, and a null or empty setting
        // skips that text.
        if (first) {
            if (s.firstJoinMessage != null && !s.firstJoinMessage.isEmpty()) {
                plugin.msg().sendRaw(player, s.firstJoinMessage, "{player}", player.getName());
            }
            if (s.firstJoinBroadcast != null && !s.firstJoinBroadcast.isEmpty()) {
                Bukkit.broadcastMessage(Text.color(s.firstJoinBroadcast.replace("{player}", player.getName())));
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Passes a null reason, whereas the move and damage cancellations pass message keys.
        plugin.getSpawnManager().cancelPending(event.getPlayer().getUniqueId(), null);
    }

    /**
     * Skipped when another listener has already cancelled the move.
     */
    @EventHandler(ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        Location to = event.getTo();
        if (to == null || to.getWorld() == null) return;

        Player player = event.getPlayer();
        UUID id = player.getUniqueId();
        Settings s = plugin.settings();

        if (s.cancelOnMove && plugin.getSpawnManager().hasPending(id)) {
            SpawnManager.PendingTeleport pt = plugin.getSpawnManager().getPending(id);
            if (pt != null) {
                Location start = pt.start;
                // Only block coordinates are compared, so looking around or moving within one
                // block keeps the teleport; for example, x 10.2 to 10.9 stays in block 10.
                if (start.getWorld() != to.getWorld()
                        || start.getBlockX() != to.getBlockX()
                        || start.getBlockY() != to.getBlockY()
                        || start.getBlockZ() != to.getBlockZ()) {
                    plugin.getSpawnManager().cancelPending(id, "teleport-cancelled-move");
                }
            }
        }

        if (s.voidEnabled) {
            // With a minimum height of -64 and voidTriggerBelow 10, this triggers below y -74.
            // Where Compat returns 0, the threshold is -voidTriggerBelow.
            if (to.getY() < (Compat.getMinHeight(to.getWorld()) - s.voidTriggerBelow)) {
                Location spawn = plugin.getSpawnManager().getSpawn();
                if (spawn != null) {
                    // Uses the manager's own teleport routine, then sends the configured
                    // void-teleport message.
                    plugin.getSpawnManager().doTeleport(player, spawn);
                    plugin.msg().send(player, "void-teleport");
                }
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        UUID id = ((Player) event.getEntity()).getUniqueId();

        // A protected fall returns early, so it neither hurts the player nor cancels a pending
        // teleport.
        if (event.getCause() == EntityDamageEvent.DamageCause.FALL
                && plugin.getSpawnManager().isFallProtected(id)) {
            event.setCancelled(true);
            return;
        }

        // Any other damage cancels a pending teleport when cancelOnDamage is on.
        if (plugin.settings().cancelOnDamage && plugin.getSpawnManager().hasPending(id)) {
            plugin.getSpawnManager().cancelPending(id, "teleport-cancelled-damage");
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Settings s = plugin.settings();
        if (!s.respawnAtSpawn) return;

        // With respectBedSpawn on, a bed or anchor respawn keeps its normal location;
        // isAnchorSpawn is false on servers lacking it.
        if (s.respectBedSpawn && (event.isBedSpawn() || Compat.isAnchorSpawn(event))) return;

        Location spawn = plugin.getSpawnManager().getSpawn();
        // A null spawn leaves the server's chosen respawn location untouched.
        if (spawn != null) event.setRespawnLocation(spawn);
    }
}
