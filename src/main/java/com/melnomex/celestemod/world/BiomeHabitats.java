/*
 * Answers where-can-this-appear questions for world content. The two position checks require a
 * natural dimension and test sky visibility at the block above pos. The biome checks combine tag
 * membership with climate thresholds: jungle and desert read the modified climate settings, while
 * cold reads the base temperature.
 */
package com.melnomex.celestemod.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.Biome;

/**
 * Shared biome habitat checks, matched by biome tags and climate values.
 */
public final class BiomeHabitats {
    /**
     * Jungle needs both values at 0.8 or higher; for example, temperature 0.95 with downfall 0.9
     * passes even without the jungle tag.
     */
    private static final float JUNGLE_MIN_TEMPERATURE = 0.8F;
    private static final float JUNGLE_MIN_DOWNFALL = 0.8F;
    private static final float COLD_MAX_TEMPERATURE = 0.2F;
    private static final float DESERT_MIN_TEMPERATURE = 1.0F;
    private static final float DESERT_MAX_DOWNFALL = 0.2F;

    private BiomeHabitats() {}

    public static boolean isNaturalSurface(LevelAccessor level, BlockPos pos) {
        // Sky visibility is tested at the block above pos, not at pos itself.
        return level.dimensionType().natural() && level.canSeeSky(pos.above());
    }

    public static boolean isNaturalUnderground(LevelAccessor level, BlockPos pos) {
        // Needs y strictly below sea level and no sky at the block above, so a cave open to the
        // sky does not count.
        return level.dimensionType().natural() && pos.getY() < level.getSeaLevel() && !level.canSeeSky(pos.above());
    }

    public static boolean isJungleLike(Holder<Biome> biome) {
        Biome.ClimateSettings climate = biome.value().getModifiedClimateSettings();
        return biome.is(BiomeTags.IS_JUNGLE)
                || (climate.temperature() >= JUNGLE_MIN_TEMPERATURE
                && climate.downfall() >= JUNGLE_MIN_DOWNFALL);
    }

    public static boolean isForestLike(Holder<Biome> biome) {
        return biome.is(BiomeTags.IS_FOREST);
    }

    public static boolean isBeachLike(Holder<Biome> biome) {
        return biome.is(BiomeTags.IS_BEACH);
    }

    public static boolean isCold(Holder<Biome> biome) {
        // Base temperature ignores climate modifiers, unlike the jungle and desert checks, and 0.2
        // itself counts as cold.
        return biome.value().getBaseTemperature() <= COLD_MAX_TEMPERATURE;
    }

    public static boolean isDesertLike(Holder<Biome> biome) {
        Biome.ClimateSettings climate = biome.value().getModifiedClimateSettings();
        // Both bounds are inclusive, so temperature 2.0 with downfall 0.0 passes; there is no tag
        // fallback here.
        return climate.temperature() >= DESERT_MIN_TEMPERATURE
                && climate.downfall() <= DESERT_MAX_DOWNFALL;
    }
}
