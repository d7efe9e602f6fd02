// Stand-in for Minecraft's TagsProvider (not served by a registry): only what celestemod uses.
package net.minecraft.data.tags;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Runs addTags against the joined lookup, keeps each tag's values in the order they were added,
 * then writes each tag as a pretty-printed JSON object with a values array to
 * data/<namespace>/tags/<registry path>/<tag path>.json. Unlike Minecraft's provider, which chains
 * this work on the lookup future, this stub blocks on that future and does every write before it
 * returns an already completed future.
 */
public abstract class TagsProvider<T> implements DataProvider {
    protected final PackOutput output;
    protected final ResourceKey<? extends Registry<T>> registryKey;
    protected final CompletableFuture<HolderLookup.Provider> lookupProvider;
    protected final String modId;
    protected final Map<TagKey<T>, TagAppender<T>> builders = new LinkedHashMap<>();

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey,
            CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        this.output = output;
        this.registryKey = registryKey;
        this.lookupProvider = lookupProvider;
        this.modId = modId;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    protected abstract ResourceLocation keyOf(T value);

    protected TagAppender<T> tag(TagKey<T> tag) {
        return builders.computeIfAbsent(tag, key -> new TagAppender<>());
    }

    public Map<TagKey<T>, List<T>> collectTags() {
        builders.clear();
        addTags(lookupProvider.join());
        Map<TagKey<T>, List<T>> result = new LinkedHashMap<>();
        builders.forEach((key, appender) -> result.put(key, appender.getValues()));
        return result;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        Map<TagKey<T>, List<T>> tags = collectTags();
        String directory = "tags/" + registryKey.location().getPath();
        try {
            for (Map.Entry<TagKey<T>, List<T>> entry : tags.entrySet()) {
                ResourceLocation id = entry.getKey().location();
                JsonArray values = new JsonArray();
                entry.getValue().forEach(value -> values.add(keyOf(value).toString()));
                JsonObject json = new JsonObject();
                json.add("values", values);
                byte[] data = new GsonBuilder().setPrettyPrinting().create().toJson(json).getBytes(StandardCharsets.UTF_8);
                Path path = output.getOutputFolder().resolve("data").resolve(id.getNamespace())
                        .resolve(directory).resolve(id.getPath() + ".json");
                cache.writeIfNeeded(path, data, Hashing.sha1().hashBytes(data));
            }
        } catch (IOException e) {
            return CompletableFuture.failedFuture(new UncheckedIOException(e));
        }
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String getName() {
        return "Tags for " + registryKey.location() + " mod id " + modId;
    }

    public static class TagAppender<T> {
        private final List<T> values = new ArrayList<>();

        public TagAppender<T> add(T value) {
            values.add(value);
            return this;
        }

        public List<T> getValues() {
            return Collections.unmodifiableList(values);
        }
    }

    @FunctionalInterface
    public interface TagLookup<T> extends Function<TagKey<T>, Optional<List<ResourceLocation>>> {
        static <T> TagLookup<T> empty() {
            return key -> Optional.empty();
        }

        default boolean contains(TagKey<T> key) {
            return apply(key).isPresent();
        }
    }
}
