// Stand-in for Minecraft's MappedRegistry (not served by a registry): entries kept by id, in registration order.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final String bootstrapClass;
    private boolean bootstrapped;
    private final HolderLookup.RegistryLookup<T> lookup = new HolderLookup.RegistryLookup<>() {
        @Override
        public ResourceKey<? extends Registry<? extends T>> key() {
            return key;
        }

        @Override
        public Optional<Holder.Reference<T>> get(ResourceKey<T> id) {
            return getHolder(id);
        }

        @Override
        public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
            return getTag(tag);
        }

        @Override
        public Stream<Holder.Reference<T>> listElements() {
            return holders();
        }

        @Override
        public Stream<HolderSet.Named<T>> listTags() {
            return getTagNames().map(t -> getTag(t).orElseThrow());
        }
    };

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, String bootstrapClass) {
        this.key = key;
        this.bootstrapClass = bootstrapClass;
    }

    /**
     * Loads the named class once, on the first read method that calls this, so its static
     * initialisers can fill the registry; a class that cannot be found is ignored. Minecraft's
     * MappedRegistry has no such step, because its vanilla entries are registered during game
     * bootstrap.
     */
    protected void bootstrap() {
        if (!bootstrapped && bootstrapClass != null) {
            bootstrapped = true;
            try {
                Class.forName(bootstrapClass, true, MappedRegistry.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // no vanilla entries to create for this registry
            }
        }
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> id, T value) {
        // Only duplicate keys are rejected. Minecraft also throws IllegalStateException when
        // registering into a frozen registry, but this stub takes new entries at any time.
        if (byLocation.containsKey(id.location())) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, id, value);
        byLocation.put(id.location(), holder);
        byValue.put(value, holder);
        byId.add(holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public ResourceLocation getKey(T value) {
        bootstrap();
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        bootstrap();
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public int getId(T value) {
        bootstrap();
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? -1 : byId.indexOf(holder);
    }

    @Override
    public T byId(int id) {
        bootstrap();
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Override
    public T get(ResourceLocation name) {
        bootstrap();
        Holder.Reference<T> holder = name == null ? null : byLocation.get(name);
        return holder == null ? null : holder.value();
    }

    @Override
    public T get(ResourceKey<T> id) {
        bootstrap();
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id.location());
        return holder == null ? null : holder.value();
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        bootstrap();
        return byLocation.containsKey(name);
    }

    @Override
    public boolean containsKey(ResourceKey<T> id) {
        return containsKey(id.location());
    }

    @Override
    public Set<ResourceLocation> keySet() {
        bootstrap();
        return Collections.unmodifiableSet(new LinkedHashSet<>(byLocation.keySet()));
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        bootstrap();
        Map<ResourceKey<T>, T> map = new LinkedHashMap<>();
        byId.forEach(h -> map.put(h.key(), h.value()));
        return Collections.unmodifiableSet(map.entrySet());
    }

    @Override
    public int size() {
        bootstrap();
        return byId.size();
    }

    @Override
    public Stream<T> stream() {
        bootstrap();
        return new ArrayList<>(byId).stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        bootstrap();
        return new ArrayList<>(byId).stream();
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> id) {
        bootstrap();
        return Optional.ofNullable(byLocation.get(id.location()));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        bootstrap();
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        // Always present: members are read from TagLoader on each contents() call, and ids not in
        // this registry are dropped. Minecraft gives an empty Optional for a tag the registry does
        // not hold.
        return Optional.of(new HolderSet.Named<>(tag, () -> TagLoader.members(tag).stream()
                .map(id -> (Holder<T>) byLocation.get(id))
                .filter(h -> h != null)
                .toList()));
    }

    @Override
    public Stream<TagKey<T>> getTagNames() {
        return TagLoader.tagNames(key).stream();
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        return lookup;
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
