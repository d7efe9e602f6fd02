// Stand-in for Minecraft's MobSpawnSettings (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.util.random.WeightedEntry;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Keeps only per-category spawn lists, without Minecraft's creature generation probability or
 * spawn costs.
 */
public class MobSpawnSettings {
    public static final MobSpawnSettings EMPTY = new Builder().build();

    private final Map<MobCategory, WeightedRandomList<SpawnerData>> spawners;

    MobSpawnSettings(Map<MobCategory, WeightedRandomList<SpawnerData>> spawners) {
        this.spawners = spawners;
    }

    public WeightedRandomList<SpawnerData> getMobs(MobCategory category) {
        return spawners.getOrDefault(category, WeightedRandomList.create());
    }

    public static class SpawnerData extends WeightedEntry.IntrusiveBase {
        public final EntityType<?> type;
        public final int minCount;
        public final int maxCount;

        public SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
            super(weight);
            // Stores the type as given, whereas Minecraft replaces a type of the MISC category
            // with the pig.
            this.type = type;
            this.minCount = minCount;
            this.maxCount = maxCount;
        }
    }

    public static class Builder {
        protected final Map<MobCategory, List<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

        public Builder addSpawn(MobCategory category, SpawnerData data) {
            spawners.computeIfAbsent(category, key -> new ArrayList<>()).add(data);
            return this;
        }

        public MobSpawnSettings build() {
            Map<MobCategory, WeightedRandomList<SpawnerData>> built = new EnumMap<>(MobCategory.class);
            spawners.forEach((category, list) -> built.put(category, WeightedRandomList.create(list)));
            return new MobSpawnSettings(built);
        }
    }
}
