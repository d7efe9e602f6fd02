// Stand-in for Minecraft's RegistryCodecs (not served by a registry): codecs of holder sets ("#tag", an id, or a list of ids).
package net.minecraft.core;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class RegistryCodecs {
    private RegistryCodecs() {
    }

    @SuppressWarnings("unchecked")
    private static <E> Optional<HolderGetter<E>> getter(DynamicOps<?> ops, ResourceKey<? extends Registry<E>> registryKey) {
        if (ops instanceof RegistryOps<?> registryOps) {
            Optional<HolderGetter<E>> found = registryOps.getter(registryKey);
            if (found.isPresent()) {
                return found;
            }
        }
        // Without a getter from RegistryOps, this falls back to BuiltInRegistries. Minecraft's
        // holder-set codec fails to decode in that case instead.
        Registry<E> builtIn = (Registry<E>) BuiltInRegistries.REGISTRY.get(registryKey.location());
        return Optional.ofNullable(builtIn).map(Registry::asLookup);
    }

    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> registryKey) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(HolderSet<E> input, DynamicOps<T> ops, T prefix) {
                Optional<TagKey<E>> tag = input.unwrapKey();
                if (tag.isPresent()) {
                    return DataResult.success(ops.createString("#" + tag.get().location()));
                }
                List<T> ids = new ArrayList<>();
                for (Holder<E> holder : input) {
                    Optional<ResourceKey<E>> key = holder.unwrapKey();
                    if (key.isEmpty()) {
                        return DataResult.error(() -> "Can't encode an unregistered holder: " + holder);
                    }
                    ids.add(ops.createString(key.get().location().toString()));
                }
                return DataResult.success(ops.createList(ids.stream()));
            }

            @Override
            public <T> DataResult<Pair<HolderSet<E>, T>> decode(DynamicOps<T> ops, T input) {
                Optional<HolderGetter<E>> lookup = getter(ops, registryKey);
                if (lookup.isEmpty()) {
                    return DataResult.error(() -> "Registry " + registryKey.location() + " is not available");
                }
                HolderGetter<E> getter = lookup.get();
                DataResult<String> single = ops.getStringValue(input);
                if (single.isSuccess()) {
                    String text = single.getOrThrow();
                    if (text.startsWith("#")) {
                        ResourceLocation id = ResourceLocation.tryParse(text.substring(1));
                        if (id == null) {
                            return DataResult.error(() -> "Not a valid tag id: " + text);
                        }
                        Optional<HolderSet.Named<E>> set = getter.get(TagKey.create(registryKey, id));
                        return set.<DataResult<Pair<HolderSet<E>, T>>>map(s -> DataResult.success(Pair.of(s, ops.empty())))
                                .orElseGet(() -> DataResult.error(() -> "Missing tag: " + id));
                    }
                    return element(getter, registryKey, text).map(h -> Pair.of(HolderSet.direct(List.of(h)), ops.empty()));
                }
                DataResult<java.util.stream.Stream<T>> list = ops.getStream(input);
                if (list.isError()) {
                    return DataResult.error(() -> "Not a holder set: " + input);
                }
                List<Holder<E>> holders = new ArrayList<>();
                for (T element : list.getOrThrow().toList()) {
                    DataResult<Holder<E>> holder = ops.getStringValue(element).flatMap(text -> element(getter, registryKey, text));
                    if (holder.isError()) {
                        return DataResult.error(() -> holder.error().orElseThrow().message());
                    }
                    holders.add(holder.getOrThrow());
                }
                return DataResult.success(Pair.of(HolderSet.direct(holders), ops.empty()));
            }
        };
    }

    private static <E> DataResult<Holder<E>> element(HolderGetter<E> getter, ResourceKey<? extends Registry<E>> registryKey, String text) {
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null) {
            return DataResult.error(() -> "Not a valid resource location: " + text);
        }
        return getter.get(ResourceKey.create(registryKey, id))
                .<DataResult<Holder<E>>>map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Missing element " + id));
    }
}
