/* Stand-in of the game server's API (see README): a named world with its own lowest height. */
package org.bukkit;

import java.util.HashSet;
import java.util.Set;

public class World {

    private final String name;
    private final int minHeight;
    private final Set<Long> loadedChunks = new HashSet<>();

    public World(String name, int minHeight) {
        this.name = name;
        this.minHeight = minHeight;
    }

    public String getName() {
        return name;
    }

    public int getMinHeight() {
        return minHeight;
    }

    /**
     * Returns a chunk without loading it, whereas the real server's getChunkAt loads the chunk.
     */
    public Chunk getChunkAt(int x, int z) {
        return new Chunk(this, x, z);
    }

    private static long chunkKey(int x, int z) {
        return ((long) x << 32) ^ (z & 0xffffffffL);
    }

    boolean isChunkLoaded(int x, int z) {
        return loadedChunks.contains(chunkKey(x, z));
    }

    void loadChunk(int x, int z) {
        loadedChunks.add(chunkKey(x, z));
    }

    public void spawnParticle(Particle particle, Location at, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        Bukkit.getServer().print("[" + name + "] particles " + particle + " x" + count + " at " + at);
    }
}
