/*
 * Checks the mod's natural falling stars in the shared game around x 2760. The test drives the
 * mod's once-a-second roll by setting the game clock to each next whole second and posting a
 * server tick event. It rolls first by day, then at night, and then follows one star as it lands,
 * as it gets a temporary light, and as day removes it. The finally block puts back the ground,
 * entities, day time and player position even when an assertion fails.
 */
package com.melnomex.celestemod.world;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.light.TemporaryLights;

import host.Launcher;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.Test;

/** J27: at night falling stars come down near players, land with an impact, carry a light, and vanish by day. */
class FallingStarsTest {
    private static final int X = 2760;

    @Test
    void fallingStarsComeDownAtNightAndVanishByDay() {
        Launcher game = TestHost.game();
        ServerPlayer player = game.player;
        ServerLevel level = player.serverLevel();
        // The starting day time is kept so the finally block can put it back.
        long dayTime = level.getDayTime();
        // The search box runs 60 blocks each way and covers the full build height, more than the
        // 50-block distance a star is allowed to land from the player.
        AABB around = new AABB(X - 60, -64, -60, X + 60, 320, 60);
        BlockPos ground = null;
        try {
            player.teleportTo(X + 0.5, 64, 0.5);
            level.setDayTime(1000);
            // By day no roll is made.
            for (int second = 0; second < 400; second++) {
                nextSecond(level);
            }
            assertTrue(stars(level, around).isEmpty());
            level.setDayTime(18000);
            // One roll per second, one chance in 180 each.
            for (int second = 0; second < 5000 && stars(level, around).isEmpty(); second++) {
                nextSecond(level);
            }
            List<ItemEntity> stars = stars(level, around);
            assertTrue(!stars.isEmpty(), "a falling star came down near the player");
            ItemEntity star = stars.getFirst();
            assertTrue(star.getPersistentData().getBoolean("CelesteNaturalFallingStar"));
            assertTrue(star.getDeltaMovement().y < 0);
            // Only the horizontal distance is measured, since a star starts far above the player.
            double distance = Math.sqrt(Math.pow(star.getX() - player.getX(), 2) + Math.pow(star.getZ() - player.getZ(), 2));
            assertTrue(distance >= 15 && distance <= 50, "distance " + distance);
            // It falls by itself onto the ground below it, where its impact plays.
            ground = BlockPos.containing(star.getX(), star.getY() - 4, star.getZ());
            fillGround(level, ground, Blocks.DIRT.defaultBlockState());
            for (int tick = 0; tick < 20 && !star.onGround(); tick++) {
                game.tick();
            }
            assertTrue(star.getPersistentData().getBoolean("CelesteFallingStarImpacted"), "the landing effect ran");
            // The star lights its block as it ticks.
            game.tick();
            // The light is looked up by an owner key made of the falling-star source and the
            // star's UUID.
            TemporaryLights.Owner owner = new TemporaryLights.Owner(TemporaryLights.Source.FALLING_STAR, star.getUUID());
            TemporaryLights.LightKey light = TemporaryLights.get(level).location(owner);
            assertNotNull(light);
            assertTrue(level.getBlockState(light.pos()).is(ModBlocks.TEMPORARY_LIGHT.get()));
            // Daylight removes the star and its light.
            level.setDayTime(1000);
            game.tick(2);
            assertTrue(stars(level, around).isEmpty());
            assertNull(TemporaryLights.get(level).location(owner));
            assertTrue(level.getBlockState(light.pos()).isAir());
        } finally {
            if (ground != null) {
                fillGround(level, ground, Blocks.AIR.defaultBlockState());
            }
            stars(level, around).forEach(ItemEntity::discard);
            // The tick lets the discards and the block changes take effect before the clock and
            // the player are put back.
            game.tick();
            level.setDayTime(dayTime);
            BlockPos spawn = level.getSharedSpawnPos();
            player.teleportTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        }
    }

    private static void fillGround(ServerLevel level, BlockPos center, BlockState state) {
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-1, 0, -1), center.offset(1, 0, 1))) {
            // Flags 2 and 16 send the change to clients but skip the neighbour shape updates.
            level.setBlock(pos, state, 2 | 16);
        }
    }

    /** Moves the clock to the next whole second and posts the server tick the mod rolls on. */
    private static void nextSecond(ServerLevel level) {
        // The time is set to the next multiple of 20 even when it already sits on one: 47 becomes
        // 60, and 60 becomes 80.
        level.getLevelData().setGameTime((level.getGameTime() / 20 + 1) * 20);
        // The tick event's time check always returns true, so handlers treat the tick as having
        // time to run.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, level.getServer()));
    }

    private static List<ItemEntity> stars(ServerLevel level, AABB area) {
        return level.getEntitiesOfClass(ItemEntity.class, area, item -> item.getItem().is(ModItems.FALLING_STAR.get()));
    }
}
