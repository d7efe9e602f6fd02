/*
 * Registers the codecs that let biome modifier data files name the mod's three modifier types.
 * Each codec maps named fields to a record constructor and reads them back through the record
 * accessors. Because the register uses the celestemod namespace, data files refer to the types as
 * celestemod:configured_zombie_spawns, celestemod:pinky_slime_spawns and
 * celestemod:habitat_features. HabitatFeatureBiomeModifier.codec() returns HABITAT_FEATURES.get(),
 * which links decoding and encoding.
 */
package com.melnomex.celestemod.world;

import com.melnomex.celestemod.mechanics.mobs.ConfiguredZombieSpawnsBiomeModifier;
import com.melnomex.celestemod.mechanics.mobs.PinkySlimeSpawnsBiomeModifier;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModBiomeModifiers {
    /**
     * Kept private so that only the holders below are exposed; register(IEventBus) is the sole way
     * to attach it.
     */
    private static final DeferredRegister<MapCodec<? extends BiomeModifier>> SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS,
                    "celestemod");

    /**
     * This modifier reads a single "biomes" field, which Biome.LIST_CODEC decodes as a biome
     * holder set: a tag, a single id or a list of ids.
     */
    public static final DeferredHolder<MapCodec<? extends BiomeModifier>,
                    MapCodec<ConfiguredZombieSpawnsBiomeModifier>> CONFIGURED_ZOMBIE_SPAWNS =
            SERIALIZERS.register("configured_zombie_spawns",
                    () -> RecordCodecBuilder.mapCodec(instance -> instance.group(
                            Biome.LIST_CODEC.fieldOf("biomes")
                                    .forGetter(ConfiguredZombieSpawnsBiomeModifier::biomes))
                            .apply(instance, ConfiguredZombieSpawnsBiomeModifier::new)));

    /**
     * Has the same single-field shape as the zombie codec, built for
     * PinkySlimeSpawnsBiomeModifier.
     */
    public static final DeferredHolder<MapCodec<? extends BiomeModifier>,
            MapCodec<PinkySlimeSpawnsBiomeModifier>> PINKY_SLIME_SPAWNS =
            SERIALIZERS.register("pinky_slime_spawns",
                    () -> RecordCodecBuilder.mapCodec(instance -> instance.group(
                                    Biome.LIST_CODEC.fieldOf("biomes")
                                            .forGetter(PinkySlimeSpawnsBiomeModifier::biomes))
                            .apply(instance, PinkySlimeSpawnsBiomeModifier::new)));

    /**
     * Field order in group must match the record constructor: biomes, features, step, habitat.
     * "step" takes a generation step name and "habitat" takes "jungle", "cold" or "desert".
     */
    public static final DeferredHolder<MapCodec<? extends BiomeModifier>,
            MapCodec<HabitatFeatureBiomeModifier>> HABITAT_FEATURES =
            SERIALIZERS.register("habitat_features",
                    () -> RecordCodecBuilder.mapCodec(instance -> instance.group(
                            Biome.LIST_CODEC.fieldOf("biomes")
                                    .forGetter(HabitatFeatureBiomeModifier::biomes),
                            PlacedFeature.LIST_CODEC.fieldOf("features")
                                    .forGetter(HabitatFeatureBiomeModifier::features),
                            GenerationStep.Decoration.CODEC.fieldOf("step")
                                    .forGetter(HabitatFeatureBiomeModifier::step),
                            HabitatFeatureBiomeModifier.Habitat.CODEC.fieldOf("habitat")
                                    .forGetter(HabitatFeatureBiomeModifier::habitat))
                            .apply(instance, HabitatFeatureBiomeModifier::new)));

    private ModBiomeModifiers() {
    }

    /**
     * The holders above resolve only after this attaches SERIALIZERS to the bus, so call it once
     * during mod construction.
     */
    public static void register(IEventBus eventBus) {
        SERIALIZERS.register(eventBus);
    }
}
