/* Stand-in of the game server's API (see README): a 16 by 16 column of a world, loaded on demand. */
package org.bukkit;

public class Chunk {

    private final World world;
    private final int x;
    private final int z;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public boolean isLoaded() {
        return world.isChunkLoaded(x, z);
    }

    public boolean load() {
        world.loadChunk(x, z);
        return true;
    }
}
