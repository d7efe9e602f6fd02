// Stand-in for NeoForge's MobSpawnSettingsBuilder (not served by a registry): keeps the spawns a biome modifier adds, per category.
package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class MobSpawnSettingsBuilder {
    private final Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    public MobSpawnSettingsBuilder addSpawn(MobCategory category, MobSpawnSettings.SpawnerData data) {
        spawners.computeIfAbsent(category, c -> new ArrayList<>()).add(data);
        return this;
    }

    public List<MobSpawnSettings.SpawnerData> getSpawner(MobCategory category) {
        return Collections.unmodifiableList(spawners.getOrDefault(category, List.of()));
    }
}
