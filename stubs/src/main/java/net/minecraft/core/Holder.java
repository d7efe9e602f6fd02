// Stand-in for Minecraft's Holder (not served by a registry): only what celestemod uses.
package net.minecraft.core;

import com.mojang.datafixers.util.Either;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean isBound() {
        return true;
    }

    default boolean is(ResourceLocation id) {
        return unwrapKey().map(k -> k.location().equals(id)).orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k == key).orElse(false);
    }

    default boolean is(Predicate<ResourceKey<T>> predicate) {
        return unwrapKey().map(predicate::test).orElse(false);
    }

    /**
     * Membership is looked up in TagLoader on each call; Minecraft instead checks the tags bound
     * to a Reference holder, which stay empty until tags are bound.
     */
    default boolean is(TagKey<T> tag) {
        return unwrapKey().map(k -> k.registry().equals(tag.registry().location()) && TagLoader.members(tag).contains(k.location()))
                .orElse(false);
    }

    default boolean is(Holder<T> other) {
        if (other == this) {
            return true;
        }
        Optional<ResourceKey<T>> key = unwrapKey();
        if (key.isPresent() && other.unwrapKey().isPresent()) {
            return key.get() == other.unwrapKey().get();
        }
        return Objects.equals(value(), other.value());
    }

    /**
     * Likewise lists the tags TagLoader reports for this key, not tags bound to the holder.
     */
    @SuppressWarnings("unchecked")
    default Stream<TagKey<T>> tags() {
        return unwrapKey().map(k -> TagLoader.tagsContaining(ResourceKey.<T>createRegistryKey(k.registry()), k.location()).stream())
                .orElse(Stream.empty());
    }

    default Either<ResourceKey<T>, T> unwrap() {
        Optional<ResourceKey<T>> key = unwrapKey();
        return key.isPresent() ? Either.left(key.get()) : Either.right(value());
    }

    default Kind kind() {
        return unwrapKey().isPresent() ? Kind.REFERENCE : Kind.DIRECT;
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    enum Kind {
        REFERENCE,
        DIRECT
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public String toString() {
            return "Direct{" + value + "}";
        }
    }

    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        public Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        public Registry<T> owner() {
            return owner;
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
