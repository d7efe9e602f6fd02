package com.melnomex.celestemod.events;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.mechanics.progression.WorldEvent;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;
import com.melnomex.celestemod.mechanics.spawn.MonsterSpawnRules;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;

/**
 * Handles mob spawning to:
 * - Prevent Celeste mob variants from naturally spawning if config is disabled
 * - Restrict monster spawns to those allowed by the world's progression stage or active event
 */
public final class MobSpawnEventHandler {

    private MobSpawnEventHandler() {}

    /**
     * Prevents Celeste mob variants from spawning naturally if config is disabled.
     * Otherwise checks the monster against the spawn rules of the active world event or progression stage.
     */
    @SubscribeEvent
    public static void onMobCanSpawn(MobSpawnEvent.SpawnPlacementCheck event) {
        EntityType<?> entityType = event.getEntityType();

        // Only monsters from these spawn types are filtered. Spawn eggs, spawners, commands and
        // other sources pass untouched.
        if (entityType.getCategory() != MobCategory.MONSTER || !isControlledSpawnType(event.getSpawnType())) {
            return;
        }

        // The config check comes first, so this mod's own monsters are blocked at every stage and
        // during every event.
        if (!ServerConfig.NATURAL_MOB_VARIANTS.get() && isCelesteMobVariant(entityType)) {
            event.setResult(MobSpawnEvent.SpawnPlacementCheck.Result.FAIL);
            return;
        }

        ServerLevel serverLevel = event.getLevel().getLevel();
        WorldEvent worldEvent = WorldProgression.activeEvent(serverLevel);
        // An active world event replaces the stage rules rather than adding to them. The stage
        // check takes the registry id as a string, in "namespace:path" form.
        boolean allowed = worldEvent.isActive()
                ? MonsterSpawnRules.isAllowed(worldEvent, entityType)
                : MonsterSpawnRules.isAllowed(WorldProgression.stage(serverLevel),
                EntityType.getKey(entityType).toString());
        // Only a refusal sets a result. Allowed spawns keep whatever result the normal placement
        // rules give.
        if (!allowed) {
            event.setResult(MobSpawnEvent.SpawnPlacementCheck.Result.FAIL);
        }

    }

    private static boolean isControlledSpawnType(MobSpawnType spawnType) {
        return spawnType == MobSpawnType.NATURAL
                || spawnType == MobSpawnType.CHUNK_GENERATION
                || spawnType == MobSpawnType.PATROL
                || spawnType == MobSpawnType.REINFORCEMENT;
    }

    private static boolean isCelesteMobVariant(EntityType<?> type) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // An entity type with no registry key is treated as not belonging to this mod.
        return key != null && "celestemod".equals(key.getNamespace());
    }

}
