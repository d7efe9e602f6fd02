/*
 * Decides whether a slime may spawn at a position from biome tags, biome climate, dimension type,
 * height against the heightmap, time of day and a slime-rain flag. canSpawn is the main entry
 * point. It handles LAVA first, requires a natural dimension and land biome for every other kind,
 * lets slime rain short-circuit, and then applies a per-profile rule. A biome belongs to a habitat
 * through celestemod:slime_habitats/ tags, shared "c" tags or a climate fallback when no tag
 * matches. The class keeps no state.
 */
package com.melnomex.celestemod.mechanics.mobs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SlimeSpawnHabitats {
    /**
     * Each habitat tag resolves to celestemod:slime_habitats/<name>, so biome membership comes
     * from tag data rather than code.
     */
    public static final TagKey<Biome> GREEN = habitat("green");
    public static final TagKey<Biome> BLUE = habitat("blue");
    public static final TagKey<Biome> PURPLE = habitat("purple");
    public static final TagKey<Biome> SAND = habitat("sand");
    public static final TagKey<Biome> ICE = habitat("ice");
    public static final TagKey<Biome> JUNGLE = habitat("jungle");
    public static final TagKey<Biome> PINKY = habitat("pinky");

    /**
     * These are checked alongside the vanilla tags, so biomes tagged only under these namespaces
     * still count as desert or ocean.
     */
    private static final TagKey<Biome> DESERT = tag("c", "is_desert");
    private static final TagKey<Biome> DREAM_DESERT = tag("dreamwoods", "is_desert");
    private static final TagKey<Biome> OCEAN = tag("c", "is_ocean");

    private SlimeSpawnHabitats() {
    }

    public static boolean isLandBiome(Holder<Biome> biome) {
        return !biome.is(BiomeTags.IS_NETHER) && !biome.is(BiomeTags.IS_END)
                && !biome.is(BiomeTags.IS_OCEAN) && !biome.is(OCEAN);
    }

    public static boolean isOceanBiome(Holder<Biome> biome) {
        return biome.is(BiomeTags.IS_OCEAN) || biome.is(OCEAN);
    }

    public static boolean isNaturalSurface(LevelAccessor level, BlockPos pos) {
        // A position counts as surface when it is at or above the highest motion-blocking non-leaf
        // block in its column, so ground under a tree canopy is still surface.
        return level.dimensionType().natural()
                && pos.getY() >= level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
    }

    public static boolean canSpawn(SlimeProfile profile, LevelAccessor level, BlockPos pos, boolean slimeRain) {
        Holder<Biome> biome = level.getBiome(pos);
        if (profile == SlimeProfile.LAVA) {
            // Because && binds tighter than ||, lava slimes spawn in any nether biome, or else in
            // a natural non-End dimension at y at most 0, below the heightmap and near lava.
            return biome.is(BiomeTags.IS_NETHER)
                    || level.dimensionType().natural() && !biome.is(BiomeTags.IS_END)
                       && pos.getY() <= 0 && !isNaturalSurface(level, pos) && isNearLava(level, pos);
        }
        if (!level.dimensionType().natural() || !isLandBiome(biome)) {
            return false;
        }

        boolean surface = isNaturalSurface(level, pos);
        boolean underground = !surface;
        // first half of the 24000-tick day cycle counts as daytime
        boolean day = Math.floorMod(level.getLevelData().getDayTime(), 24_000L) < 12_000L;
        // During slime rain, green, blue and purple slimes skip the day and habitat checks and
        // spawn on any non-desert land surface.
        boolean rainVariant = slimeRain && surface && !isDesert(biome)
                && (profile == SlimeProfile.GREEN || profile == SlimeProfile.BLUE || profile == SlimeProfile.PURPLE);
        if (rainVariant) {
            return true;
        }

        return switch (profile) {
            case GREEN -> surface && day && acceptsSurface(GREEN, biome, true);
            // Blue slimes spawn underground at any hour, or on the daytime surface under the same
            // biome rule as green.
            case BLUE -> underground || surface && day && acceptsSurface(BLUE, biome, true);
            // Purple passes no climate fallback, so only a biome tagged for purple qualifies.
            case PURPLE -> surface && day && acceptsSurface(PURPLE, biome, false);
            case RED, YELLOW, BLACK -> underground;
            case SAND -> surface && isSand(biome);
            // Ice slimes have no height check and may spawn on the surface or underground wherever
            // the biome counts as icy.
            case ICE -> isIce(biome);
            case JUNGLE -> surface && day && biome.is(JUNGLE);
            // LAVA returns earlier; this case exists only because the switch expression must cover
            // every constant.
            case LAVA -> false;
        };
    }

    public static boolean canSpawnPinky(LevelAccessor level, BlockPos pos) {
        Holder<Biome> biome = level.getBiome(pos);
        // Pinky may spawn on any land biome of a natural dimension, except on a desert surface.
        return level.dimensionType().natural() && isLandBiome(biome)
                && (!isNaturalSurface(level, pos) || !isDesert(biome));
    }

    public static boolean isSand(Holder<Biome> biome) {
        return biome.is(SAND) || biome.is(BiomeTags.IS_BEACH) || isDesert(biome);
    }

    public static boolean isIce(Holder<Biome> biome) {
        // A base temperature of 0.2 or lower makes a biome icy even without the ice habitat tag.
        return biome.is(ICE) || biome.value().getBaseTemperature() <= 0.2F;
    }

    // samples every second block in a 9x5x9 box around the position
    public static boolean isNearLava(LevelAccessor level, BlockPos pos) {
        // The offsets produce 5 by 3 by 5, or 75, fluid lookups, and the loop returns at the first
        // lava found.
        for (int dx = -4; dx <= 4; dx += 2) {
            for (int dy = -2; dy <= 2; dy += 2) {
                for (int dz = -4; dz <= 4; dz += 2) {
                    if (level.getFluidState(pos.offset(dx, dy, dz)).is(FluidTags.LAVA)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean acceptsSurface(TagKey<Biome> habitat, Holder<Biome> biome, boolean climateFallback) {
        // Deserts are refused before the habitat tag is checked, so a biome carrying both a desert
        // tag and a habitat tag is rejected.
        if (isDesert(biome)) {
            return false;
        }
        if (biome.is(habitat)) {
            return true;
        }
        Biome.ClimateSettings climate = biome.value().getModifiedClimateSettings();
        // With the fallback enabled, an untagged biome with temperature 0.8 and downfall 0.4
        // passes, while one with 0.8 and 0.2 fails.
        return climateFallback && climate.temperature() > 0.2F && climate.downfall() >= 0.3F;
    }

    private static boolean isDesert(Holder<Biome> biome) {
        if (biome.is(DESERT) || biome.is(DREAM_DESERT)) {
            return true;
        }
        // Biomes with a slime habitat tag or the savanna tag skip the climate guess, but an
        // explicit desert tag still wins because it is checked first.
        if (biome.is(GREEN) || biome.is(BLUE) || biome.is(PURPLE) || biome.is(BiomeTags.IS_SAVANNA)) {
            return false;
        }
        Biome.ClimateSettings climate = biome.value().getModifiedClimateSettings();
        // Climate marks a biome as desert when temperature is at least 1.0 and downfall at most
        // 0.2; for example, 2.0 with 0.0 qualifies.
        return climate.temperature() >= 1.0F && climate.downfall() <= 0.2F;
    }

    private static TagKey<Biome> habitat(String name) {
        return tag("celestemod", "slime_habitats/" + name);
    }

    private static TagKey<Biome> tag(String namespace, String name) {
        return TagKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath(namespace, name));
    }
}
