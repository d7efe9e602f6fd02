/*
 * Keeps herbs growing back near players: onServerTick hands the scheduler a factory that picks a
 * random living, non-spectating player and a step function that advances the search around that
 * player. A RespawnWork carries the search between ticks as a count of columns left and a queue of
 * block positions. Each step call checks at most four positions, and tryPlaceAt decides each one
 * by choosing among the herbs whose survival and environment rules pass there, refusing when
 * enough herbs already grow nearby. Step returns true once a herb is placed, the player is gone,
 * or every column is used.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.blocks.custom.CelesteHerbBlock;
import com.melnomex.celestemod.world.BiomeHabitats;
import com.melnomex.celestemod.world.LoadedPlantArea;
import com.melnomex.celestemod.world.PlantRespawnScheduler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Periodically respawns herbs around a random player, spreading a bounded search over several ticks. */
@EventBusSubscriber(modid = "celestemod")
public final class HerbRespawnEvents {

    /**
     * Bounds handed to the scheduler: 20 * 60 * 2 = 2400 and 20 * 60 * 6 = 7200, which are two and
     * six minutes at 20 ticks per second.
     */
    private static final int MIN_RESPAWN_DELAY = 20 * 60 * 2;
    private static final int MAX_RESPAWN_DELAY = 20 * 60 * 6;
    /**
     * Number of columns one RespawnWork may sample before it gives up.
     */
    private static final int SPAWN_ATTEMPTS = 24;
    /**
     * Columns are drawn from a ring between 16 and 64 blocks, inclusive, horizontally from the
     * player.
     */
    private static final int MIN_PLAYER_DISTANCE = 16;
    private static final int MAX_PLAYER_DISTANCE = 64;
    /**
     * Half-height of the vertical scan per column, giving 2 * 16 + 1 = 33 positions around a
     * centre height.
     */
    private static final int VERTICAL_SEARCH = 16;
    /**
     * Half-width used both for the loaded-area check and for the herb density scan.
     */
    private static final int NEARBY_RADIUS = 8;
    private static final int MAX_NEARBY_HERBS = 4;
    /**
     * Each step call makes at most this many loop passes, and a column that fails the loaded check
     * also uses one.
     */
    private static final int CANDIDATES_PER_TICK = 4;
    private static final PlantRespawnScheduler<RespawnWork> SCHEDULER = new PlantRespawnScheduler<>(
            MIN_RESPAWN_DELAY, MAX_RESPAWN_DELAY);

    private HerbRespawnEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        for (ServerLevel level : event.getServer().getAllLevels()) {
            if (level.players().isEmpty()) {
                continue;
            }

            // Levels with no players are skipped above, so no work is created or advanced for
            // them.
            SCHEDULER.tick(level, () -> createWork(level), work -> step(level, work));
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
     * Returns null when no player is alive and out of spectator mode; otherwise one is picked
     * uniformly and only its UUID is kept, so step looks the player up again on every call.
     */
    private static RespawnWork createWork(ServerLevel level) {
        List<ServerPlayer> players = level.players().stream()
                .filter(player -> player.isAlive() && !player.isSpectator())
                .toList();
        if (players.isEmpty()) {
            return null;
        }

        return new RespawnWork(players.get(level.getRandom().nextInt(players.size())).getUUID());
    }

    /**
     * Returns true when the work is finished: the player is missing, dead or spectating, a herb
     * was placed, or all columns and queued positions are used up.
     */
    static boolean step(ServerLevel level, RespawnWork work) {
        if (!(level.getPlayerByUUID(work.playerId) instanceof ServerPlayer player)
                || !player.isAlive()
                || player.isSpectator()) {
            return true;
        }

        RandomSource random = level.getRandom();

        for (int checked = 0; checked < CANDIDATES_PER_TICK; checked++) {
            if (work.candidates.isEmpty()) {
                if (work.columnsRemaining <= 0) {
                    return true;
                }
                work.columnsRemaining--;
                // A random direction and a distance of 16 + nextInt(49), so 16 to 64, give the
                // column; for example, angle 0 and distance 20 put it 20 blocks along +x from the
                // player.
                double angle = random.nextDouble() * Mth.TWO_PI;
                int distance = MIN_PLAYER_DISTANCE + random.nextInt(MAX_PLAYER_DISTANCE - MIN_PLAYER_DISTANCE + 1);
                int x = Mth.floor(player.getX() + Math.cos(angle) * distance);
                int z = Mth.floor(player.getZ() + Math.sin(angle) * distance);
                // An unavailable column still counts against both columnsRemaining and this call's
                // four passes.
                if (!LoadedPlantArea.isAvailable(level, x, z, NEARBY_RADIUS)) {
                    continue;
                }

                // The surface block from the no-leaves heightmap is queued first, then the
                // vertical scan.
                work.candidates.add(new BlockPos(x,
                        level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z));
                // The centre is the player's block height plus a random -24 to 24, clamped inside
                // the build range; offsets of up to 16 can still leave that range, and tryPlaceAt
                // rejects such positions through isInWorldBounds.
                int centerY = Mth.clamp(Mth.floor(player.getY())
                                + random.nextIntBetweenInclusive(-24, 24),
                        level.getMinBuildHeight() + 1, level.getMaxBuildHeight() - 2);
                // Alternate above and below the center: 0, -1, +1, -2, +2, ...
                for (int vertical = 0; vertical <= VERTICAL_SEARCH * 2; vertical++) {
                    // Even steps map to +vertical/2 and odd steps to -(vertical+1)/2, so vertical
                    // 3 gives -2 and vertical 4 gives +2.
                    int offset = vertical % 2 == 0 ? vertical / 2 : -((vertical + 1) / 2);
                    work.candidates.add(new BlockPos(x, centerY + offset, z));
                }
            }

            Placement result = tryPlaceAt(level, work.candidates.removeFirst(), random);
            if (result == Placement.PLACED) {
                return true;
            }
            // A crowded spot or a failed setBlock ends this call early but leaves the rest of the
            // queue for the next call.
            if (result == Placement.CHECKED_DENSITY) {
                break;
            }
        }

        // The work continues while columns or queued positions remain.
        return work.columnsRemaining <= 0 && work.candidates.isEmpty();
    }

    /**
     * Returns INVALID when the position is outside the world, its area is not available, the block
     * is not air, or no herb accepts it; the density scan runs only after a herb qualifies, since
     * it reads up to 17 * 5 * 17 = 1445 blocks.
     */
    static Placement tryPlaceAt(ServerLevel level, BlockPos pos, RandomSource random) {
        if (!level.isInWorldBounds(pos)
                || !LoadedPlantArea.isAvailable(level, pos.getX(), pos.getZ(), NEARBY_RADIUS)
                || !level.getBlockState(pos).isAir()) {
            return Placement.INVALID;
        }

        List<Block> candidates = new ArrayList<>(6);
        addIfValid(candidates, ModBlocks.FIREBLOSSOM.get(), level, pos);
        addIfValid(candidates, ModBlocks.MOONGLOW.get(), level, pos);
        addIfValid(candidates, ModBlocks.SHIVERTHORN.get(), level, pos);
        addIfValid(candidates, ModBlocks.WATERLEAF.get(), level, pos);
        addIfValid(candidates, ModBlocks.DEATHWEED.get(), level, pos);
        addIfValid(candidates, ModBlocks.BLINKROOT.get(), level, pos);
        if (candidates.isEmpty()) {
            return Placement.INVALID;
        }
        if (countNearbyHerbs(level, pos) >= MAX_NEARBY_HERBS) {
            return Placement.CHECKED_DENSITY;
        }

        // One qualifying herb is picked uniformly, and UPDATE_CLIENTS sends the change to clients
        // without the neighbour-update flag.
        Block plant = candidates.get(random.nextInt(candidates.size()));
        return level.setBlock(pos, plant.defaultBlockState(), Block.UPDATE_CLIENTS)
                ? Placement.PLACED
                : Placement.CHECKED_DENSITY;
    }

    private static void addIfValid(List<Block> candidates, Block plant, ServerLevel level,
                                   BlockPos pos) {
        BlockState state = plant.defaultBlockState();
        // A herb qualifies only when its default state can survive here and its environment rule
        // holds.
        if (state.canSurvive(level, pos) && matchesEnvironment(plant, level, pos)) {
            candidates.add(plant);
        }
    }

    /**
     * Fireblossom and deathweed need the Nether; moonglow, shiverthorn and waterleaf need a
     * natural dimension and a matching biome; blinkroot needs natural underground; any other block
     * is rejected.
     */
    private static boolean matchesEnvironment(Block plant, ServerLevel level, BlockPos pos) {
        if (plant == ModBlocks.FIREBLOSSOM.get()) {
            return level.dimension() == Level.NETHER;
        }
        if (plant == ModBlocks.MOONGLOW.get()) {
            return level.dimensionType().natural() && BiomeHabitats.isJungleLike(level.getBiome(pos));
        }
        if (plant == ModBlocks.SHIVERTHORN.get()) {
            return level.dimensionType().natural() && BiomeHabitats.isCold(level.getBiome(pos));
        }
        if (plant == ModBlocks.WATERLEAF.get()) {
            return level.dimensionType().natural() && BiomeHabitats.isDesertLike(level.getBiome(pos));
        }
        if (plant == ModBlocks.DEATHWEED.get()) {
            return level.dimension() == Level.NETHER;
        }
        return plant == ModBlocks.BLINKROOT.get()
                && BiomeHabitats.isNaturalUnderground(level, pos);
    }

    /**
     * Scans a box 8 blocks out horizontally and 2 vertically, and stops counting at
     * MAX_NEARBY_HERBS because only reaching that limit matters.
     */
    private static int countNearbyHerbs(ServerLevel level, BlockPos origin) {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-NEARBY_RADIUS, -2, -NEARBY_RADIUS),
                origin.offset(NEARBY_RADIUS, 2, NEARBY_RADIUS))) {
            if (level.getBlockState(pos).getBlock() instanceof CelesteHerbBlock) {
                if (++count >= MAX_NEARBY_HERBS) {
                    return count;
                }
            }
        }
        return count;
    }

    /**
     * INVALID lets step move on to the next queued position, CHECKED_DENSITY stops the current
     * call, and PLACED finishes the work.
     */
    enum Placement {
        INVALID,
        CHECKED_DENSITY,
        PLACED
    }

    /**
     * Mutable search state for one chosen player, kept between step calls.
     */
    static final class RespawnWork {

        private final UUID playerId;
        private int columnsRemaining = SPAWN_ATTEMPTS;
        private final ArrayDeque<BlockPos> candidates = new ArrayDeque<>();

        RespawnWork(UUID playerId) {
            this.playerId = playerId;
        }
    }
}
