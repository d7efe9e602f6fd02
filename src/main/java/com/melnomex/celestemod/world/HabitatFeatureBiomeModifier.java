/*
 * A biome modifier decoded from data through the habitat_features codec. During the add phase it
 * appends each listed placed feature at the configured generation step. It does so only for biomes
 * that are in the biome set and also pass the chosen habitat test. The nested enum maps serialized
 * names onto the checks in BiomeHabitats.
 */
package com.melnomex.celestemod.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/** Adds features to selected biomes that match a habitat predicate. */
public record HabitatFeatureBiomeModifier(
        HolderSet<Biome> biomes,
        HolderSet<PlacedFeature> features,
        GenerationStep.Decoration step,
        Habitat habitat) implements BiomeModifier {

    /**
     * Each constant overrides matches with exactly one BiomeHabitats check.
     */
    public enum Habitat implements StringRepresentable {
        JUNGLE("jungle") {
            @Override boolean matches(Holder<Biome> biome) { return BiomeHabitats.isJungleLike(biome); }
        },
        COLD("cold") {
            @Override boolean matches(Holder<Biome> biome) { return BiomeHabitats.isCold(biome); }
        },
        DESERT("desert") {
            @Override boolean matches(Holder<Biome> biome) { return BiomeHabitats.isDesertLike(biome); }
        };

        /**
         * Decodes "jungle", "cold" and "desert" to constants through getSerializedName.
         */
        public static final Codec<Habitat> CODEC = StringRepresentable.fromEnum(Habitat::values);
        private final String serializedName;

        Habitat(String serializedName) {
            this.serializedName = serializedName;
        }

        abstract boolean matches(Holder<Biome> biome);

        @Override public String getSerializedName() {
            return serializedName;
        }
    }

    @Override
    public void modify(Holder<Biome> biome, Phase phase,
                       ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Every phase except ADD is ignored, so features are added in that phase alone.
        if (phase != Phase.ADD) {
            return;
        }
        // Both conditions must hold; a biome listed in biomes that fails the climate test gets no
        // features.
        if (this.biomes.contains(biome) && this.habitat.matches(biome)) {
            this.features.forEach(feature -> builder.getGenerationSettings().addFeature(this.step, feature));
        }
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        // Ties this record to the codec registered in ModBiomeModifiers, so that holder must
        // already be bound when this is called.
        return ModBiomeModifiers.HABITAT_FEATURES.get();
    }
}
