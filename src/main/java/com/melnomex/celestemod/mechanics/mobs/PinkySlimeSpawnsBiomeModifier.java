/*
 * Adds Celeste slime spawns to biomes in the set during the ADD phase, and only while the natural
 * mob variants server option is on. The biome is classified in a fixed order. Nether biomes get
 * only the lava slime, End biomes get nothing, and ocean biomes get only the lava slime. Land
 * biomes get the pinky slime, six coloured slimes, the sand, ice or jungle extras where they
 * apply, and the lava slime. A biome that fits none of these checks gets nothing.
 */
package com.melnomex.celestemod.mechanics.mobs;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.world.ModBiomeModifiers;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/** Adds the Pinky Slime and the other Celeste slime spawns by biome habitat. */
public record PinkySlimeSpawnsBiomeModifier(HolderSet<Biome> biomes) implements BiomeModifier {
    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // The config option is read when the modifier runs, so changing it affects only biomes
        // modified later.
        if (phase != Phase.ADD || !biomes.contains(biome) || !ServerConfig.NATURAL_MOB_VARIANTS.get()) return;
        // The Nether check comes first and returns, so Nether biomes never reach the ocean or land
        // checks.
        if (biome.is(BiomeTags.IS_NETHER)) {
            addLavaSlime(builder);
            return;
        }
        if (biome.is(BiomeTags.IS_END)) return;
        // Ocean biomes only get the lava slime.
        if (SlimeSpawnHabitats.isOceanBiome(biome)) {
            addLavaSlime(builder);
            return;
        }
        // Biomes that are neither ocean nor land, as SlimeSpawnHabitats defines them, get no
        // slimes.
        if (!SlimeSpawnHabitats.isLandBiome(biome)) return;
        // The pinky slime has weight 2 and always spawns alone. Against the green slime's weight
        // of 12, it is picked about one sixth as often.
        builder.getMobSpawnSettings().addSpawn(ModEntities.PINKY_SLIME.get().getCategory(), new MobSpawnSettings.SpawnerData(
                ModEntities.PINKY_SLIME.get(), 2, 1, 1));
        builder.getMobSpawnSettings().addSpawn(ModEntities.GREEN_SLIME.get().getCategory(), new MobSpawnSettings.SpawnerData(
                ModEntities.GREEN_SLIME.get(), 12, 1, 3));
        builder.getMobSpawnSettings().addSpawn(ModEntities.BLUE_SLIME.get().getCategory(), new MobSpawnSettings.SpawnerData(
                ModEntities.BLUE_SLIME.get(), 10, 1, 3));
        builder.getMobSpawnSettings().addSpawn(ModEntities.RED_SLIME.get().getCategory(), new MobSpawnSettings.SpawnerData(
                ModEntities.RED_SLIME.get(), 8, 1, 2));
        builder.getMobSpawnSettings().addSpawn(ModEntities.PURPLE_SLIME.get().getCategory(), new MobSpawnSettings.SpawnerData(
                ModEntities.PURPLE_SLIME.get(), 8, 1, 2));
        builder.getMobSpawnSettings().addSpawn(ModEntities.YELLOW_SLIME.get().getCategory(), new MobSpawnSettings.SpawnerData(
                ModEntities.YELLOW_SLIME.get(), 8, 1, 2));
        builder.getMobSpawnSettings().addSpawn(ModEntities.BLACK_SLIME.get().getCategory(), new MobSpawnSettings.SpawnerData(
                ModEntities.BLACK_SLIME.get(), 8, 1, 2));
        // Each habitat check adds its slime on its own, so a biome that passes more than one check
        // gets each matching extra.
        if (SlimeSpawnHabitats.isSand(biome)) {
            builder.getMobSpawnSettings().addSpawn(ModEntities.SAND_SLIME.get().getCategory(), new MobSpawnSettings.SpawnerData(
                    ModEntities.SAND_SLIME.get(), 10, 1, 3));
        }
        if (SlimeSpawnHabitats.isIce(biome)) {
            builder.getMobSpawnSettings().addSpawn(ModEntities.ICE_SLIME.get().getCategory(), new MobSpawnSettings.SpawnerData(
                    ModEntities.ICE_SLIME.get(), 10, 1, 3));
        }
        if (biome.is(SlimeSpawnHabitats.JUNGLE)) {
            builder.getMobSpawnSettings().addSpawn(ModEntities.JUNGLE_SLIME.get().getCategory(), new MobSpawnSettings.SpawnerData(
                    ModEntities.JUNGLE_SLIME.get(), 8, 1, 2));
        }
        // Land biomes also get the lava slime, after the other entries.
        addLavaSlime(builder);
    }

    /**
     * The lava slime has weight 8 and spawns in groups of 1 to 2; it is shared by the Nether,
     * ocean and land branches.
     */
    private static void addLavaSlime(ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        builder.getMobSpawnSettings().addSpawn(ModEntities.LAVA_SLIME.get().getCategory(), new MobSpawnSettings.SpawnerData(
                ModEntities.LAVA_SLIME.get(), 8, 1, 2));
    }

    /**
     * Returns the codec registered for this modifier.
     */
    @Override public MapCodec<? extends BiomeModifier> codec() { return ModBiomeModifiers.PINKY_SLIME_SPAWNS.get(); }
}
