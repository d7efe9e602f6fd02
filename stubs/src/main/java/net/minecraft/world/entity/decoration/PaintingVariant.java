// Stand-in for Minecraft's PaintingVariant (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.decoration;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

public record PaintingVariant(int width, int height, ResourceLocation assetId) {
    /** The shape of data/<ns>/painting_variant/<name>.json, read by the host into the server's registries. */
    public static final Codec<PaintingVariant> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("width").forGetter(PaintingVariant::width),
            Codec.INT.fieldOf("height").forGetter(PaintingVariant::height),
            ResourceLocation.CODEC.fieldOf("asset_id").forGetter(PaintingVariant::assetId)
    ).apply(instance, PaintingVariant::new));
}
