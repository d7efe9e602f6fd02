/*
 * Spawns falling-star item entities near players in the overworld at night and drives their
 * per-tick behaviour on the server. Once a second, each non-spectator player in a night-time
 * overworld gets a 1-in-180 chance of a star appearing 16 to 48 blocks away, unless twelve or more
 * stars are already near them. Naturally spawned stars carry a saved tag that restores the trail
 * flag on reload and triggers impact effects on first touching the ground; other star items only
 * emit a sparse particle. Every star keeps a temporary light at its block position and, once it is
 * day, releases the light and is removed.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.light.TemporaryLightColor;
import com.melnomex.celestemod.mechanics.light.TemporaryLights;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.mechanics.visual.StellarTrailSource;
import com.melnomex.celestemod.particle.ModParticles;

import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class FallingStarEvents {
    /**
     * Chance denominator: each eligible player is rolled once per 20 ticks, so a player averages
     * one star per 180 seconds.
     */
    private static final int SPAWN_ROLL = 180;
    private static final int MIN_DISTANCE = 16;
    private static final int MAX_DISTANCE = 48;
    private static final int MAX_NEARBY_STARS = 12;
    private static final int LIGHT_LEVEL = 13;
    /**
     * Persistent-data keys: the first marks a naturally spawned star, and the second makes the
     * impact burst happen only once per star.
     */
    private static final String NATURAL_STAR_TAG = "CelesteNaturalFallingStar";
    private static final String IMPACTED_TAG = "CelesteFallingStarImpacted";

    private FallingStarEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide) return;
        // Every falling-star item is handled, so a star without the natural tag, such as one a
        // player dropped, gets its trail flag set to false.
        if (!(event.getEntity() instanceof ItemEntity star) || !star.getItem().is(ModItems.FALLING_STAR.get())) return;

        // Restore the trail flag from the saved tag when the star is loaded again.
        ((StellarTrailSource) star).celestemod$setStellarTrail(
                star.getPersistentData().getBoolean(NATURAL_STAR_TAG));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        for (ServerLevel level : event.getServer().getAllLevels()) {
            // Skips non-overworld levels, daytime, levels with no players, and all ticks except
            // one in 20 (game time % 20 == 0), so the spawn pass runs about once a second.
            if (level.dimension() != Level.OVERWORLD || level.isDay() || level.players().isEmpty()
                    || level.getGameTime() % 20L != 0L) {
                continue;
            }

            RandomSource random = level.getRandom();
            for (ServerPlayer player : level.players()) {
                // The conditions short-circuit in order, so the entity search in
                // hasTooManyNearbyStars runs only for players who win the 1-in-180 roll.
                if (player.isSpectator() || random.nextInt(SPAWN_ROLL) != 0
                        || hasTooManyNearbyStars(level, player)) {
                    continue;
                }

                spawnFallingStar(level, player, random);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof ItemEntity itemEntity)
                || itemEntity.level().isClientSide
                || !itemEntity.getItem().is(ModItems.FALLING_STAR.get())) {
            return;
        }

        // Daylight removes every star item, natural or not; the light owned by this entity's UUID
        // is released before the entity is discarded.
        if (itemEntity.level().isDay()) {
            clearLight((ServerLevel) itemEntity.level(), itemEntity.getUUID());
            itemEntity.discard();
            return;
        }

        ServerLevel level = (ServerLevel) itemEntity.level();
        // Runs every tick, so the light follows the star's current block position as it falls or
        // drifts.
        updateLight(level, itemEntity);

        boolean naturalStar = itemEntity.getPersistentData().getBoolean(NATURAL_STAR_TAG);
        if (!naturalStar) {
            // Non-natural stars emit one particle every fifth tick, four per second, and return
            // before the impact logic.
            if (itemEntity.tickCount % 5 == 0) {
                sendVisibleParticles(level,
                        ModParticles.STELLAR_RAINBOW.get(),
                        itemEntity.getX(),
                        itemEntity.getY() + 0.2D,
                        itemEntity.getZ(),
                        1,
                        0.05D,
                        0.05D,
                        0.05D,
                        0.0D);
            }
            return;
        }

        // The impacted tag fires the burst only on the first tick the star is on the ground; being
        // persistent data, it is also kept across reloads.
        if (itemEntity.onGround() && !itemEntity.getPersistentData().getBoolean(IMPACTED_TAG)) {
            itemEntity.getPersistentData().putBoolean(IMPACTED_TAG, true);
            spawnImpact(level, itemEntity);
        }
    }

    private static void spawnFallingStar(ServerLevel level, ServerPlayer player, RandomSource random) {
        double angle = random.nextDouble() * Mth.TWO_PI;
        // Picks a point on a circle around the player with an angle in [0, 2π) and a whole-block
        // radius from 16 to 48 inclusive; angle 0 and distance 20 give x = player x + 20, z =
        // player z.
        int distance = Mth.nextInt(random, MIN_DISTANCE, MAX_DISTANCE);
        int x = Mth.floor(player.getX() + Math.cos(angle) * distance);
        int z = Mth.floor(player.getZ() + Math.sin(angle) * distance);

        // x >> 4 turns block coordinates into chunk coordinates; if that chunk is not loaded, this
        // spawn attempt is dropped.
        if (!level.hasChunk(x >> 4, z >> 4)) return;

        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // Starts 24 to 44 blocks above the highest motion-blocking non-leaf block, capped 4 below
        // the build limit; surface 70 and a roll of 30 give y = 100.
        int y = Math.min(level.getMaxBuildHeight() - 4, surfaceY + Mth.nextInt(random, 24, 44));
        ItemEntity star = new ItemEntity(
                level,
                x + 0.5D,
                y,
                z + 0.5D,
                new ItemStack(ModItems.FALLING_STAR.get()));

        // Unlimited lifetime stops the item from despawning by age; daylight handling in
        // onEntityTick removes it instead.
        star.setUnlimitedLifetime();
        // The saved tag marks the star as natural; the trail flag drives its rendering.
        star.getPersistentData().putBoolean(NATURAL_STAR_TAG, true);
        ((StellarTrailSource) star).celestemod$setStellarTrail(true);
        // Horizontal drift up to ±0.06 blocks per tick on each axis, and a downward speed from
        // 0.55 to 0.75 blocks per tick.
        star.setDeltaMovement(
                (random.nextDouble() - 0.5D) * 0.12D,
                -0.55D - random.nextDouble() * 0.20D,
                (random.nextDouble() - 0.5D) * 0.12D);
        star.setDefaultPickUpDelay();
        level.addFreshEntity(star);
    }

    private static void spawnImpact(ServerLevel level, ItemEntity star) {
        double x = star.getX();
        double y = star.getY() + 0.08D;
        double z = star.getZ();

        // Impact burst: a wide spray of 72 stellar particles, 22 end-rod particles and one flash
        // just above the landing point.
        sendVisibleParticles(level, ModParticles.STELLAR_RAINBOW.get(), x, y, z, 72, 2.3D, 1.25D, 2.3D, 0.16D);
        sendVisibleParticles(level, ParticleTypes.END_ROD, x, y, z, 22, 1.45D, 0.70D, 1.45D, 0.09D);
        sendVisibleParticles(level, ParticleTypes.FLASH, x, y + 0.10D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        // A null player plays the sound to all nearby players; the pitch is drawn from [1.35,
        // 1.6).
        level.playSound(null, x, y, z, SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.AMBIENT, 1.0F,
                1.35F + level.random.nextFloat() * 0.25F);
        level.playSound(null, x, y, z, SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.AMBIENT, 0.45F, 1.7F);
    }

    private static void updateLight(ServerLevel level, ItemEntity star) {
        // The owner pairs the light source kind with the star's UUID, so clearLight can rebuild
        // the same owner from the UUID alone.
        TemporaryLights.get(level).update(
                level,
                new TemporaryLights.Owner(TemporaryLights.Source.FALLING_STAR, star.getUUID()),
                star.blockPosition(),
                LIGHT_LEVEL,
                TemporaryLightColor.STAR_BLUE);
    }

    private static void clearLight(ServerLevel level, UUID starId) {
        // A null result means this level has no light store, and nothing is released.
        TemporaryLights lights = TemporaryLights.getIfPresent(level);
        if (lights != null) {
            lights.release(level, new TemporaryLights.Owner(TemporaryLights.Source.FALLING_STAR, starId));
        }
    }

    private static void sendVisibleParticles(ServerLevel level, ParticleOptions particle, double x, double y, double z,
                                             int count, double spreadX, double spreadY, double spreadZ, double speed) {
        // Emit to every player within 128 blocks of the point.
        for (ServerPlayer viewer : level.players()) {
            // Compares squared distances against 128² = 16384, which avoids a square root.
            if (viewer.distanceToSqr(x, y, z) <= 128.0D * 128.0D) {
                ParticleEffects.emit(level, viewer, particle, true, x, y, z, count,
                        spreadX, spreadY, spreadZ, speed);
            }
        }
    }

    private static boolean hasTooManyNearbyStars(ServerLevel level, ServerPlayer player) {
        // Counts star items of any origin in a box reaching 128 blocks horizontally and 96
        // vertically beyond the player's bounding box; 12 or more blocks the spawn.
        AABB area = player.getBoundingBox().inflate(128.0D, 96.0D, 128.0D);
        return level.getEntitiesOfClass(
                ItemEntity.class,
                area,
                item -> item.getItem().is(ModItems.FALLING_STAR.get())).size() >= MAX_NEARBY_STARS;
    }
}
