/*
 * Holds the parameters of the colored trail particle: an outer color, a core color and a style
 * index from CRYSTAL to SKULL_FIRE. The map codec reads them by field name, and the stream codec
 * carries them over the network. Both build through the compact constructor, so every instance,
 * decoded or created in code, is normalized the same way.
 */
package com.melnomex.celestemod.mechanics.visual;

import com.melnomex.celestemod.particle.ModParticles;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record ColoredTrailOptions(int color, int coreColor, int style) implements ParticleOptions {
    public static final int CRYSTAL = 0;
    public static final int EMBER = 1;
    public static final int ELECTRIC = 2;
    public static final int WATER = 3;
    public static final int SHADOW = 4;
    public static final int ENCHANTED = 5;
    public static final int BOTANICAL = 6;
    public static final int FESTIVE = 7;
    public static final int SKULL_FIRE = 8;

    /**
     * Upper clamp bound for style. It must follow the last style constant if more styles are
     * added.
     */
    private static final int MAX_STYLE = SKULL_FIRE;

    /**
     * style is optional here and defaults to CRYSTAL when absent, while both colors are required.
     */
    public static final MapCodec<ColoredTrailOptions> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.INT.fieldOf("color").forGetter(ColoredTrailOptions::color),
            Codec.INT.fieldOf("core_color").forGetter(ColoredTrailOptions::coreColor),
            Codec.INT.optionalFieldOf("style", CRYSTAL).forGetter(ColoredTrailOptions::style)
    ).apply(instance, ColoredTrailOptions::new));

    /**
     * Colors are written as fixed four-byte ints and style as a var-int. The reader must consume
     * them in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ColoredTrailOptions> STREAM_CODEC = StreamCodec.of(
            (buffer, particle) -> {
                buffer.writeInt(particle.color);
                buffer.writeInt(particle.coreColor);
                buffer.writeVarInt(particle.style);
            },
            buffer -> new ColoredTrailOptions(buffer.readInt(), buffer.readInt(), buffer.readVarInt())
    );

    /**
     * Masks away alpha and any higher bits so colors stay 24-bit RGB, e.g. 0xFF336699 becomes
     * 0x336699. It also clamps style into 0..8, so 12 becomes SKULL_FIRE and -3 becomes CRYSTAL.
     */
    public ColoredTrailOptions {
        color &= 0xFFFFFF;
        coreColor &= 0xFFFFFF;
        style = Math.max(CRYSTAL, Math.min(MAX_STYLE, style));
    }

    @Override
    public ParticleType<ColoredTrailOptions> getType() {
        return ModParticles.COLORED_TRAIL.get();
    }
}
