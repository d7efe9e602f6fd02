// Stand-in for Minecraft's TagLoader (not served by a registry): reads data/<ns>/tags/<registry path>/<name>.json from the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.Registry;
import net.minecraft.resources.ClasspathResources;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TagLoader {
    private static final Map<String, Set<ResourceLocation>> RESOLVED = new ConcurrentHashMap<>();

    private TagLoader() {
    }

    public static String tagDirectory(ResourceKey<? extends Registry<?>> registry) {
        ResourceLocation id = registry.location();
        return "tags/" + (id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? id.getPath() : id.getNamespace() + "/" + id.getPath());
    }

    public static Set<ResourceLocation> members(TagKey<?> tag) {
        String dir = tagDirectory(tag.registry());
        return RESOLVED.computeIfAbsent(dir + "|" + tag.location(), k -> Collections.unmodifiableSet(resolve(dir, tag.location(), new HashSet<>())));
    }

    public static <T> List<TagKey<T>> tagNames(ResourceKey<? extends Registry<T>> registry) {
        String dir = tagDirectory(registry);
        Set<TagKey<T>> out = new LinkedHashSet<>();
        for (String name : ClasspathResources.list("data/", ".json")) {
            String[] parts = name.split("/", 3);
            if (parts.length < 3) {
                continue;
            }
            String rest = parts[2];
            if (rest.startsWith(dir + "/")) {
                String path = rest.substring(dir.length() + 1, rest.length() - ".json".length());
                ResourceLocation id = ResourceLocation.tryParse(parts[1] + ":" + path);
                if (id != null) {
                    out.add(TagKey.create(registry, id));
                }
            }
        }
        return new ArrayList<>(out);
    }

    public static <T> List<TagKey<T>> tagsContaining(ResourceKey<? extends Registry<T>> registry, ResourceLocation element) {
        List<TagKey<T>> out = new ArrayList<>();
        for (TagKey<T> tag : tagNames(registry)) {
            if (members(tag).contains(element)) {
                out.add(tag);
            }
        }
        return out;
    }

    public static void clearCache() {
        RESOLVED.clear();
        ClasspathResources.rescan();
    }

    private static Set<ResourceLocation> resolve(String dir, ResourceLocation tag, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        // A tag already on the resolution path adds nothing, so a cycle is dropped without any
        // error, while the game reports tags with cyclic references and does not load them.
        if (!visiting.add(tag)) {
            return out;
        }
        String file = "data/" + tag.getNamespace() + "/" + dir + "/" + tag.getPath() + ".json";
        for (JsonElement element : ClasspathResources.readAllJson(file)) {
            if (!(element instanceof JsonObject object)) {
                continue;
            }
            if (object.has("replace") && object.get("replace").getAsBoolean()) {
                out.clear();
            }
            if (!object.has("values")) {
                continue;
            }
            for (JsonElement value : object.getAsJsonArray("values")) {
                // The required flag of object entries is ignored, and an id that fails to parse is
                // dropped without an error, while the game rejects a tag whose required entry is
                // missing.
                String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                if (id.startsWith("#")) {
                    ResourceLocation ref = ResourceLocation.tryParse(id.substring(1));
                    if (ref != null) {
                        out.addAll(resolve(dir, ref, visiting));
                    }
                } else {
                    ResourceLocation ref = ResourceLocation.tryParse(id);
                    if (ref != null) {
                        out.add(ref);
                    }
                }
            }
        }
        visiting.remove(tag);
        return out;
    }
}
