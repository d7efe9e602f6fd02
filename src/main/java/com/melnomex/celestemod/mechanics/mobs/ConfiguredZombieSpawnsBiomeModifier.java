/*
 * Adds natural spawns for six Celeste zombie variants to the biomes in the given set. Each
 * variant's weight, group size and enabled flag come from ZombieSpawnConfig, which is read during
 * modify. codec ties this record to its registered serializer.
 */
package com.melnomex.celestemod.mechanics.mobs;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.world.ModBiomeModifiers;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/**
 * Adds spawns for the Celeste zombie variants, using the weight, group size and enabled flag
 * from {@link ZombieSpawnConfig}.
 */
public record ConfiguredZombieSpawnsBiomeModifier(HolderSet<Biome> biomes) implements BiomeModifier {
    @Override public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Spawns are added only in the ADD phase and only for biomes in the set; other phases and
        // biomes are left unchanged.
        if (phase != Phase.ADD || !biomes.contains(biome)) return;
        add(builder, ZombieProfile.BIG_ZOMBIE, ModEntities.BIG_ZOMBIE.get());
        add(builder, ZombieProfile.ARMED_ZOMBIE, ModEntities.ARMED_ZOMBIE.get());
        add(builder, ZombieProfile.BALD_ZOMBIE, ModEntities.BALD_ZOMBIE.get());
        add(builder, ZombieProfile.BABY_BALD_ZOMBIE, ModEntities.BABY_BALD_ZOMBIE.get());
        add(builder, ZombieProfile.BIG_BALD_ZOMBIE, ModEntities.BIG_BALD_ZOMBIE.get());
        add(builder, ZombieProfile.UNDEAD_MINER, ModEntities.UNDEAD_MINER.get());
    }

    /**
     * Skips a variant that is disabled or has a weight of zero or less. Otherwise it adds one
     * spawner entry, for example weight 5 with groups of 1 to 3, under the category the entity
     * type declares.
     */
    private static void add(ModifiableBiomeInfo.BiomeInfo.Builder builder, ZombieProfile profile, EntityType<?> entityType) {
        ZombieSpawnConfig.SpawnSettings settings = ZombieSpawnConfig.get(profile);
        if (!settings.enabled() || settings.weight() <= 0) return;
        builder.getMobSpawnSettings().addSpawn(
                entityType.getCategory(),
                new MobSpawnSettings.SpawnerData(entityType, settings.weight(), settings.minGroup(), settings.maxGroup()));
    }

    /**
     * Returns the codec registered for this modifier, which is used to read it from data.
     */
    @Override public MapCodec<? extends BiomeModifier> codec() { return ModBiomeModifiers.CONFIGURED_ZOMBIE_SPAWNS.get(); }
}
