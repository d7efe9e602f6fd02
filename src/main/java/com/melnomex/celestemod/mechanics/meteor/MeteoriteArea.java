package com.melnomex.celestemod.mechanics.meteor;

import com.melnomex.celestemod.network.tags.PickaxeTags;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Counts meteorite blocks around a position, for the meteorite area and the locate command. */
public final class MeteoriteArea {
    private MeteoriteArea() {
    }

    /**
     * Counts meteorite blocks in the box of the given radii around the centre and stops once the
     * count reaches the threshold. Only chunks that are already loaded are read; none is loaded.
     */
    public static int countNearby(ServerLevel level, BlockPos center, int horizontal, int vertical, int threshold) {
        int count = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int minY = Math.max(level.getMinBuildHeight(), center.getY() - vertical);
        int maxY = Math.min(level.getMaxBuildHeight() - 1, center.getY() + vertical);
        for (int chunkX = center.getX() - horizontal >> 4; chunkX <= center.getX() + horizontal >> 4; chunkX++) {
            for (int chunkZ = center.getZ() - horizontal >> 4; chunkZ <= center.getZ() + horizontal >> 4; chunkZ++) {
                if (level.getChunkSource().getChunkNow(chunkX, chunkZ) == null) {
                    continue;
                }
                int fromX = Math.max(center.getX() - horizontal, chunkX << 4);
                int toX = Math.min(center.getX() + horizontal, (chunkX << 4) + 15);
                int fromZ = Math.max(center.getZ() - horizontal, chunkZ << 4);
                int toZ = Math.min(center.getZ() + horizontal, (chunkZ << 4) + 15);
                for (int x = fromX; x <= toX; x++) {
                    for (int z = fromZ; z <= toZ; z++) {
                        for (int y = minY; y <= maxY; y++) {
                            if (level.getBlockState(cursor.set(x, y, z)).is(PickaxeTags.Blocks.METEORITE_BLOCKS)
                                    && ++count >= threshold) {
                                return count;
                            }
                        }
                    }
                }
            }
        }
        return count;
    }
}
