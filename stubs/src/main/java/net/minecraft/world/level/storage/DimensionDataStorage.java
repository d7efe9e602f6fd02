// Stand-in for Minecraft's DimensionDataStorage (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /**
     * Saved tags stay in this in-memory map, where Minecraft writes them as files in the world's
     * data folder, so nothing outlives this object.
     */
    private final Map<String, CompoundTag> written = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T existing = get(factory, name);
        if (existing != null) {
            return existing;
        }
        T created = factory.constructor().get();
        set(name, created);
        return created;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && written.containsKey(name)) {
            data = factory.deserializer().apply(written.get(name).getCompound("data"), registries);
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (data.isDirty() || !written.containsKey(entry.getKey())) {
                CompoundTag tag = new CompoundTag();
                tag.put("data", data.save(new CompoundTag(), registries));
                written.put(entry.getKey(), tag);
                data.setDirty(false);
            }
        }
    }

}
