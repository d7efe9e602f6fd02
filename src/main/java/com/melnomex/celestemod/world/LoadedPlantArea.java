package com.melnomex.celestemod.world;

import net.minecraft.server.level.ServerLevel;

/** Checks whether every chunk within a radius of a position is already loaded. */
public final class LoadedPlantArea {
    private LoadedPlantArea() {
    }

    public static boolean isAvailable(ServerLevel level, int x, int z, int radius) {
        // >> 4 turns block coordinates into chunk coordinates, rounding down for negatives. For
        // example, x=20 with radius 5 covers blocks 15..25, which are chunks 0..1.
        for (int chunkX = (x - radius) >> 4; chunkX <= (x + radius) >> 4; chunkX++) {
            for (int chunkZ = (z - radius) >> 4; chunkZ <= (z + radius) >> 4; chunkZ++) {
                // getChunkNow neither loads nor generates a chunk. It returns null for any chunk
                // not already fully loaded.
                if (level.getChunkSource().getChunkNow(chunkX, chunkZ) == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
