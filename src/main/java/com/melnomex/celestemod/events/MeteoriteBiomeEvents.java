/*
 * Tracks whether each overworld player stands in a meteorite area and spawns meteor heads near
 * those who do. On each overworld tick, every player is rechecked on a per-player staggered
 * schedule. The result is stored, sent to that player's client and used to gate spawn attempts on
 * a second staggered schedule. Each level's state lives in a weak map that is also cleared on
 * unload, and entries for players who left are pruned every 200 ticks.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.config.MeteoriteConfig;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.monster.MeteorHeadEntity;
import com.melnomex.celestemod.mechanics.meteor.MeteoriteArea;
import com.melnomex.celestemod.network.MeteoriteBiomePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "celestemod")
public final class MeteoriteBiomeEvents {
    /**
     * Per level, player UUID to whether that player is in an area. A missing UUID means the player
     * has not been checked yet.
     */
    private static final Map<ServerLevel, Map<UUID, Boolean>> AREAS =
            new WeakHashMap<>();

    private MeteoriteBiomeEvents() {
    }

    @SubscribeEvent
    public static void onTick(LevelTickEvent.Post event) {
        // Only the overworld is tracked.
        if (!(event.getLevel() instanceof ServerLevel level) ||
                level.dimension() != Level.OVERWORLD) {
            return;
        }

        Map<UUID, Boolean> areas = AREAS.computeIfAbsent(level, ignored -> new HashMap<>());
        long time = level.getGameTime();
        int checkInterval = MeteoriteConfig.AREA_CHECK_INTERVAL.get();
        int spawnInterval = MeteoriteConfig.HEAD_SPAWN_INTERVAL.get();

        for (ServerPlayer player : level.players()) {
            // Masking the sign bit keeps the offset non-negative, so the modulo comparison below
            // can match. With an interval of 20 and an offset of 47, the player is checked when
            // time % 20 == 7.
            int offset = player.getUUID().hashCode() & Integer.MAX_VALUE;
            // A new player is checked at once; later checks are staggered per player by UUID.
            if (!areas.containsKey(player.getUUID()) ||
                    time % checkInterval == offset % checkInterval) {
                int required = MeteoriteConfig.MIN_BIOME_BLOCKS.get();
                int biomeBlocks = MeteoriteArea.countNearby(
                        level,
                        player.blockPosition(),
                        MeteoriteConfig.BIOME_HORIZONTAL_RADIUS.get(),
                        MeteoriteConfig.BIOME_VERTICAL_RADIUS.get(),
                        required
                );
                // The area counts as active once the block count reaches the configured minimum.
                boolean active = biomeBlocks >= required;
                areas.put(player.getUUID(), active);
                // The payload is sent on every check, not only when the flag changes.
                PacketDistributor.sendToPlayer(
                        player,
                        new MeteoriteBiomePayload(level.dimension().location(), active)
                );
            }

            // Boolean.TRUE.equals treats a missing entry as inactive. The same UUID offset
            // staggers spawn attempts across players.
            if (Boolean.TRUE.equals(areas.get(player.getUUID())) &&
                    time % spawnInterval == offset % spawnInterval) {
                trySpawnHead(level, player);
            }
        }

        // Every 200 game ticks, UUIDs of players no longer in this level are dropped.
        if (time % 200L == 0L) {
            areas.keySet().removeIf(id -> level.players().stream()
                    .noneMatch(player -> player.getUUID().equals(id)));
        }
    }

    static void trySpawnHead(ServerLevel level, ServerPlayer player) {
        // No spawn for dead, spectator or creative players, on peaceful difficulty, or when the
        // mob-spawning game rule is off.
        if (!player.isAlive() || player.isSpectator() || player.isCreative() ||
                level.getDifficulty() == Difficulty.PEACEFUL ||
                !level.getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING)) {
            return;
        }

        // The cap counts living heads within 48 blocks of the player's bounding box in every
        // direction.
        AABB nearby = player.getBoundingBox().inflate(48.0D);
        if (level.getEntitiesOfClass(
                MeteorHeadEntity.class,
                nearby,
                existing -> existing.isAlive()
        ).size() >= MeteoriteConfig.MAX_NEARBY_HEADS.get()) {
            return;
        }

        // The spawn point lies on a ring 14 to 24 blocks from the player and 3 to 8 blocks above
        // their feet, capped two below build height. For example, angle 0 and a roll of 0.5 place
        // it 19 blocks along +X.
        double angle = level.random.nextDouble() * Math.PI * 2.0D;
        double distance = 14.0D + level.random.nextDouble() * 10.0D;
        double x = player.getX() + Math.cos(angle) * distance;
        double z = player.getZ() + Math.sin(angle) * distance;
        double y = Math.min(
                level.getMaxBuildHeight() - 2,
                player.getY() + 3.0D + level.random.nextDouble() * 5.0D
        );
        BlockPos position = BlockPos.containing(x, y, z);
        // Positions outside the world border or in unloaded chunks are skipped.
        if (!level.getWorldBorder().isWithinBounds(position) ||
                !level.hasChunkAt(position)) {
            return;
        }

        MeteorHeadEntity head = ModEntities.METEOR_HEAD.get().create(level);
        if (head == null) {
            return;
        }

        head.moveTo(x, y, z, level.random.nextFloat() * 360.0F, 0.0F);
        // Finalized as an EVENT spawn with no extra spawn data.
        EventHooks.finalizeMobSpawn(
                head,
                level,
                level.getCurrentDifficultyAt(position),
                MobSpawnType.EVENT,
                null
        );
        // The target is set before the head joins the world, so the head starts out aimed at the
        // player.
        head.setTarget(player);
        level.addFreshEntity(head);
    }

    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Drops the level's map right away instead of waiting for the weak reference to clear.
            AREAS.remove(level);
        }
    }
}
