// Stand-in for Minecraft's ResourceMetadata (not served by a registry): only what celestemod uses.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.Optional;

import net.minecraft.server.packs.metadata.MetadataSectionType;

public interface ResourceMetadata {
    ResourceMetadata EMPTY = new ResourceMetadata() {
        @Override
        public <T> Optional<T> getSection(MetadataSectionType<T> type) {
            return Optional.empty();
        }
    };

    <T> Optional<T> getSection(MetadataSectionType<T> type);

    static ResourceMetadata fromJson(JsonObject json) {
        return new ResourceMetadata() {
            @Override
            public <T> Optional<T> getSection(MetadataSectionType<T> type) {
                if (!json.has(type.getMetadataSectionName())) {
                    return Optional.empty();
                }
                return type.getCodec().parse(JsonOps.INSTANCE, json.get(type.getMetadataSectionName())).result();
            }
        };
    }
}
