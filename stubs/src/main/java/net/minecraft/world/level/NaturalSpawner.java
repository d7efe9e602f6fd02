// Stand-in for Minecraft's NaturalSpawner (not served by a registry): one spawn cycle at a position, with vanilla's three group attempts.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.event.EventHooks;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    public static void spawnCategoryForPosition(MobCategory category, ServerLevel level, BlockPos pos) {
        spawnCategoryForPosition(category, level, new LevelChunk(level, new ChunkPos(pos)), pos, (type, p, chunk) -> true, (mob, chunk) -> {
        });
    }

    /** Each group attempt picks a spawn entry of the biome and tries its group size of mobs at the position. */
    public static void spawnCategoryForPosition(MobCategory category, ServerLevel level, ChunkAccess chunk, BlockPos pos,
            SpawnPredicate filter, AfterSpawnCallback callback) {
        RandomSource random = level.getRandom();
        for (int group = 0; group < 3; group++) {
            MobSpawnSettings.SpawnerData data = level.getBiome(pos).value().getMobSettings().getMobs(category).getRandom(random).orElse(null);
            if (data == null) {
                continue;
            }
            int size = data.minCount + random.nextInt(1 + data.maxCount - data.minCount);
            // Every mob of the group goes to the given position itself, with no check of distance
            // to players. Minecraft moves each attempt a few blocks around and skips spots close
            // to a player.
            for (int i = 0; i < size; i++) {
                EntityType<?> type = data.type;
                if (!filter.test(type, pos, chunk) || !SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, pos, random)) {
                    continue;
                }
                Entity entity = type.create(level);
                if (!(entity instanceof Mob mob)) {
                    continue;
                }
                mob.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, random.nextFloat() * 360.0F, 0.0F);
                if (!EventHooks.checkSpawnPosition(mob, level, MobSpawnType.NATURAL)) {
                    continue;
                }
                EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(pos), MobSpawnType.NATURAL, null);
                level.addFreshEntity(mob);
                callback.run(mob, chunk);
            }
        }
    }

    @FunctionalInterface
    public interface SpawnPredicate {
        boolean test(EntityType<?> type, BlockPos pos, ChunkAccess chunk);
    }

    @FunctionalInterface
    public interface AfterSpawnCallback {
        void run(Mob mob, ChunkAccess chunk);
    }
}
