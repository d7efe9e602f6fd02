/*
 * Respawns healing mushrooms near players in natural dimensions. Each server tick hands every
 * natural level that has players to a shared scheduler, along with a factory that targets one
 * random player and a step function. Each step samples one point in a ring around that player and
 * places a mushroom if the spot qualifies. A step returns true when its work is finished: on a
 * placement, when the player is gone, or when the attempts run out. Level unload and server stop
 * clear the scheduler's state for that level or server.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.blocks.custom.HealingMushroomBlock;
import com.melnomex.celestemod.world.BiomeHabitats;
import com.melnomex.celestemod.world.LoadedPlantArea;
import com.melnomex.celestemod.world.PlantRespawnScheduler;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Gradually respawns mushrooms around a random player in loaded, naturally generated areas.
 * Each scheduled run makes a limited number of placement attempts, one per step.
 */
@EventBusSubscriber(modid = "celestemod")
public final class MushroomRespawnEvents {
    /**
     * These tick bounds are passed to the scheduler as its minimum and maximum delay.
     */
    private static final int MIN_RESPAWN_DELAY_TICKS = 900;
    private static final int MAX_RESPAWN_DELAY_TICKS = 2400;
    /**
     * Each unit of work gets this many steps. A step that fails to place uses up one of them.
     */
    private static final int SPAWN_ATTEMPTS = 8;
    /**
     * Sample points lie between 12 and 72 blocks from the player, both ends included.
     */
    private static final int MIN_PLAYER_DISTANCE = 12;
    private static final int MAX_PLAYER_DISTANCE = 72;
    /**
     * A spot is rejected once 6 or more mushrooms lie within 9 blocks horizontally and 1 block
     * vertically of it.
     */
    private static final int MAX_NEARBY_MUSHROOMS = 6;
    private static final int NEARBY_RADIUS = 9;
    private static final PlantRespawnScheduler<RespawnWork> SCHEDULER =
            new PlantRespawnScheduler<>(MIN_RESPAWN_DELAY_TICKS, MAX_RESPAWN_DELAY_TICKS);

    private MushroomRespawnEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        for (ServerLevel level : event.getServer().getAllLevels()) {
            // Levels whose dimension type is not natural, and levels with no players, are skipped
            // entirely.
            if (level.dimensionType().natural() && !level.players().isEmpty()) {
                SCHEDULER.tick(level, () -> createWork(level), work -> step(level, work));
            }
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            SCHEDULER.unload(level);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        SCHEDULER.stop(event.getServer());
    }

    /**
     * Only living non-spectators are candidates. Null means there is no work to create.
     */
    private static RespawnWork createWork(ServerLevel level) {
        List<ServerPlayer> players = level.players().stream()
                .filter(player -> player.isAlive() && !player.isSpectator()).toList();
        return players.isEmpty() ? null : new RespawnWork(
                players.get(level.getRandom().nextInt(players.size())).getUUID());
    }

    static boolean step(ServerLevel level, RespawnWork work) {
        // Finishing the work when the target player is missing, dead or spectating keeps the
        // scheduler from holding on to it.
        if (!(level.getPlayerByUUID(work.playerId) instanceof ServerPlayer player)
                || !player.isAlive() || player.isSpectator()) {
            return true;
        }

        RandomSource random = level.getRandom();
        // The attempt is counted before sampling, so the eighth failed step ends the work.
        work.attemptsRemaining--;
        double angle = random.nextDouble() * Mth.TWO_PI;
        // nextInt(61) yields 0 to 60, so the distance is 12 to 72.
        int distance = MIN_PLAYER_DISTANCE
                + random.nextInt(MAX_PLAYER_DISTANCE - MIN_PLAYER_DISTANCE + 1);
        // Polar offset from the player. With angle 0 and distance 12, x is the player's x plus 12
        // and z is unchanged.
        int x = Mth.floor(player.getX() + Math.cos(angle) * distance);
        int z = Mth.floor(player.getZ() + Math.sin(angle) * distance);
        // Availability is checked before the heightmap is read for this column.
        if (LoadedPlantArea.isAvailable(level, x, z, NEARBY_RADIUS)) {
            BlockPos pos = new BlockPos(x,
                    level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z), z);
            if (canRespawnAt(level, pos)) {
                HealingMushroomBlock mushroom =
                        ModBlocks.MUSHROOM.get();
                // UPDATE_CLIENTS sends the change to clients. If setBlock fails, the step falls
                // through and counts as a spent attempt.
                if (level.setBlock(pos, mushroom.getRandomState(random), Block.UPDATE_CLIENTS)) {
                    return true;
                }
            }
        }
        return work.attemptsRemaining <= 0;
    }

    /**
     * Repeats the availability check so the method holds up on its own. The cheap block checks run
     * before the biome lookup and the mushroom count.
     */
    static boolean canRespawnAt(ServerLevel level, BlockPos pos) {
        BlockState mushroom = ModBlocks.MUSHROOM.get().defaultBlockState();
        return level.isInWorldBounds(pos)
                && LoadedPlantArea.isAvailable(level, pos.getX(), pos.getZ(), NEARBY_RADIUS)
                && level.getBlockState(pos).isAir()
                && level.getBlockState(pos.below()).is(BlockTags.DIRT)
                && mushroom.canSurvive(level, pos)
                && isPreferredBiome(level, pos)
                && countNearbyMushrooms(level, pos) < MAX_NEARBY_MUSHROOMS;
    }

    private static boolean isPreferredBiome(ServerLevel level, BlockPos pos) {
        return BiomeHabitats.isNaturalSurface(level, pos);
    }

    private static int countNearbyMushrooms(ServerLevel level, BlockPos origin) {
        int count = 0;
        for (BlockPos checked : BlockPos.betweenClosed(origin.offset(-NEARBY_RADIUS,
                -1, -NEARBY_RADIUS), origin.offset(NEARBY_RADIUS, 1, NEARBY_RADIUS))) {
            // Because of short-circuiting, count only grows on mushroom blocks. The scan of the 19
            // × 3 × 19 box stops as soon as the limit is reached.
            if (level.getBlockState(checked).is(ModBlocks.MUSHROOM.get())
                    && ++count >= MAX_NEARBY_MUSHROOMS) {
                return count;
            }
        }
        return count;
    }

    /**
     * Stores the player's UUID rather than the player, so each step looks the player up again in
     * the level.
     */
    static final class RespawnWork {
        private final UUID playerId;
        private int attemptsRemaining = SPAWN_ATTEMPTS;

        RespawnWork(UUID playerId) {
            this.playerId = playerId;
        }
    }
}
