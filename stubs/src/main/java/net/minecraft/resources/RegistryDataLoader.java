// Stand-in for Minecraft's RegistryDataLoader (not served by a registry): fills a data-driven registry (damage types,
// painting variants, biomes ...) from data/<ns>/<registry path>/<name>.json files on the classpath.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;

import java.util.List;

public final class RegistryDataLoader {
    private RegistryDataLoader() {
    }

    public static String registryDirectory(ResourceKey<? extends Registry<?>> registryKey) {
        ResourceLocation id = registryKey.location();
        return id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    public static <T> MappedRegistry<T> load(ResourceKey<? extends Registry<T>> registryKey, Codec<T> codec, HolderLookup.Provider lookup) {
        MappedRegistry<T> registry = new MappedRegistry<>(registryKey);
        String dir = registryDirectory(registryKey);
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, lookup);
        for (String name : ClasspathResources.list("data/", ".json")) {
            String[] parts = name.split("/", 3);
            if (parts.length < 3 || !parts[2].startsWith(dir + "/")) {
                continue;
            }
            String path = parts[2].substring(dir.length() + 1, parts[2].length() - ".json".length());
            ResourceLocation id = ResourceLocation.tryParse(parts[1] + ":" + path);
            List<JsonElement> files = ClasspathResources.readAllJson(name);
            if (id == null || files.isEmpty()) {
                continue;
            }
            DataResult<T> value = codec.parse(ops, files.get(files.size() - 1));
            if (value.isError()) {
                // Throws on the first file that fails to decode, whereas Minecraft's
                // RegistryDataLoader collects the failures from every registry, logs them and only
                // then throws.
                throw new IllegalStateException("Failed to parse " + name + ": " + value.error().orElseThrow().message());
            }
            registry.register(ResourceKey.create(registryKey, id), value.getOrThrow());
        }
        return registry;
    }
}
