// Stand-in for Minecraft's GuiMetadataSection (not served by a registry): only what celestemod uses.
package net.minecraft.client.resources.metadata.gui;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.server.packs.metadata.MetadataSectionType;

public record GuiMetadataSection(GuiSpriteScaling scaling) {
    public static final GuiMetadataSection DEFAULT = new GuiMetadataSection(new GuiSpriteScaling.Stretch());
    public static final Codec<GuiMetadataSection> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            GuiSpriteScaling.CODEC.optionalFieldOf("scaling", DEFAULT.scaling()).forGetter(GuiMetadataSection::scaling))
            .apply(instance, GuiMetadataSection::new));
    public static final MetadataSectionType<GuiMetadataSection> TYPE = MetadataSectionType.fromCodec("gui", CODEC);
}
