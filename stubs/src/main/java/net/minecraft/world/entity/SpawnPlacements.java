// Stand-in for Minecraft's SpawnPlacements (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

public class SpawnPlacements {
    /**
     * Only predicates are kept for each type, while the game's table also keeps each type's
     * placement type and heightmap.
     */
    private static final Map<EntityType<?>, SpawnPredicate<?>> DATA_BY_TYPE = new HashMap<>();

    private SpawnPlacements() {
    }

    /** What the host hands on from RegisterSpawnPlacementsEvent: each operation combines with the predicate already kept. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void registerAll(List<RegisterSpawnPlacementsEvent.Placement<?>> placements) {
        for (RegisterSpawnPlacementsEvent.Placement placement : placements) {
            SpawnPredicate previous = DATA_BY_TYPE.get(placement.entityType());
            SpawnPredicate added = placement.predicate();
            SpawnPredicate combined = previous == null || placement.operation() == RegisterSpawnPlacementsEvent.Operation.REPLACE ? added
                    : placement.operation() == RegisterSpawnPlacementsEvent.Operation.AND
                    ? (type, level, spawnType, pos, random) -> previous.test(type, level, spawnType, pos, random) && added.test(type, level, spawnType, pos, random)
                    : (type, level, spawnType, pos, random) -> previous.test(type, level, spawnType, pos, random) || added.test(type, level, spawnType, pos, random);
            DATA_BY_TYPE.put(placement.entityType(), combined);
        }
    }

    /** The type's placement predicate (true without one), then NeoForge's SpawnPlacementCheck. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType,
            BlockPos pos, RandomSource random) {
        SpawnPredicate<T> predicate = (SpawnPredicate<T>) DATA_BY_TYPE.get(type);
        boolean vanillaResult = predicate == null || predicate.test(type, level, spawnType, pos, random);
        return NeoForge.EVENT_BUS.post(new MobSpawnEvent.SpawnPlacementCheck(type, level, spawnType, pos, random, vanillaResult))
                .getPlacementCheckResult();
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> entityType, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }
}
