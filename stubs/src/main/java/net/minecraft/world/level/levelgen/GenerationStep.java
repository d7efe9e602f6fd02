// Stand-in for Minecraft's GenerationStep (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import java.util.Arrays;
import net.minecraft.util.StringRepresentable;

public class GenerationStep {
    public enum Decoration implements StringRepresentable {
        RAW_GENERATION,
        LAKES,
        LOCAL_MODIFICATIONS,
        UNDERGROUND_STRUCTURES,
        SURFACE_STRUCTURES,
        STRONGHOLDS,
        UNDERGROUND_ORES,
        UNDERGROUND_DECORATION,
        FLUID_SPRINGS,
        VEGETAL_DECORATION,
        TOP_LAYER_MODIFICATION;

        /**
         * Unknown names throw IllegalArgumentException out of decoding, whereas Minecraft's enum
         * codec returns a failed DataResult.
         */
        public static final Codec<Decoration> CODEC = Codec.STRING.xmap(
                name -> Arrays.stream(values()).filter(step -> step.getSerializedName().equals(name)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("Unknown decoration step " + name)),
                Decoration::getSerializedName);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
