// Stand-in for Minecraft's MetadataSectionType (not served by a registry): only what celestemod uses.
package net.minecraft.server.packs.metadata;

import com.mojang.serialization.Codec;

public class MetadataSectionType<T> {
    private final String name;
    private final Codec<T> codec;

    private MetadataSectionType(String name, Codec<T> codec) {
        this.name = name;
        this.codec = codec;
    }

    public static <T> MetadataSectionType<T> fromCodec(String name, Codec<T> codec) {
        return new MetadataSectionType<>(name, codec);
    }

    public String getMetadataSectionName() {
        return name;
    }

    public Codec<T> getCodec() {
        return codec;
    }
}
