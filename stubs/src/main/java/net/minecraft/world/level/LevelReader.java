// Stand-in for Minecraft's LevelReader (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    DimensionType dimensionType();

    int getSeaLevel();

    Holder<Biome> getBiome(BlockPos pos);

    Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ);

    int getHeight(Heightmap.Types type, int x, int z);

    boolean canSeeSky(BlockPos pos);

    int getBrightness(LightLayer layer, BlockPos pos);

    int getMaxLocalRawBrightness(BlockPos pos);

    WorldBorder getWorldBorder();

    /**
     * Every chunk counts as loaded here, and hasChunksAt is always true too; Minecraft reports
     * real chunk loading.
     */
    default boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    default boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    default boolean hasChunksAt(BlockPos from, BlockPos to) {
        return true;
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }
}
