/*
 * Checks that temporary light blocks appear for a light source, follow it, and turn back to air
 * once the source ends, one game tick at a time. Each test changes the player or spawns an entity,
 * then advances the shared game with game.tick. It then asks the per-level TemporaryLights for the
 * light keyed by source kind and owner UUID. All tests share one player from TestHost. setUp moves
 * that player to a fixed column. tearDown strips its effects and gear and ticks once, so its
 * lights can go out before the player returns to spawn.
 */
package com.melnomex.celestemod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.blocks.ModBlocks;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.entity.projectile.BookOfSkullsProjectile;
import com.melnomex.celestemod.entity.projectile.DemonScytheProjectile;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.light.TemporaryLights;

import host.Launcher;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J28: temporary lights follow their sources and go out when the source ends. */
class TemporaryLightsTest {
    /**
     * Column x-coordinate used by every test; all placed positions are built from it.
     */
    private static final int X = 2540;
    /**
     * One game instance shared by all tests; the player and level fields below come from it, so
     * every test acts on the same world.
     */
    private final Launcher game = TestHost.game();
    private final ServerPlayer player = game.player;
    private final ServerLevel level = player.serverLevel();

    @BeforeEach
    void setUp() {
        // Starts each test in the middle of block (X, 64, 0), so the player's block position is
        // the same every time.
        player.teleportTo(X + 0.5, 64, 0.5);
    }

    @AfterEach
    void tearDown() {
        player.removeEffect(CelesteEffects.POTION_SICKNESS);
        player.removeEffect(CelesteEffects.SHINE);
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // One tick lets the light sources see the cleared effects and items while the player is
        // still at X.
        game.tick();
        BlockPos spawn = level.getSharedSpawnPos();
        player.teleportTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }

    /**
     * Looks up the light held for one source kind and one entity's UUID; null means that pair has
     * no light.
     */
    private TemporaryLights.LightKey light(TemporaryLights.Source source, Entity owner) {
        return TemporaryLights.get(level).location(new TemporaryLights.Owner(source, owner.getUUID()));
    }

    @Test
    void playerLightsFollowShineTheMiningHelmetAndAHeldPhaseBlade() {
        // 200 ticks of SHINE outlasts the few ticks this part runs, and one tick is enough for the
        // light to appear.
        player.addEffect(new MobEffectInstance(CelesteEffects.SHINE, 200));
        game.tick();
        TemporaryLights.LightKey shine = light(TemporaryLights.Source.PLAYER, player);
        assertNotNull(shine);
        // The shine light occupies the player's own block, and that block must now hold the
        // temporary light block.
        assertEquals(player.blockPosition(), shine.pos());
        assertTrue(level.getBlockState(shine.pos()).is(ModBlocks.TEMPORARY_LIGHT.get()));
        // The light moves with the player; the old block goes back to air.
        player.teleportTo(X + 4.5, 64, 0.5);
        game.tick();
        assertEquals(player.blockPosition(), light(TemporaryLights.Source.PLAYER, player).pos());
        // The old key still holds the first position, so this checks that the block left behind is
        // air again.
        assertTrue(level.getBlockState(shine.pos()).isAir());
        // Both effects are removed, as in tearDown, before the light is expected to be gone after
        // one tick.
        player.removeEffect(CelesteEffects.POTION_SICKNESS);
        player.removeEffect(CelesteEffects.SHINE);
        game.tick();
        assertNull(light(TemporaryLights.Source.PLAYER, player));
        assertTrue(level.getBlockState(player.blockPosition()).isAir());

        // The mining helmet in the head slot lights through the same PLAYER source kind as shine;
        // taking it off clears the light in one tick.
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.MINING_HELMET.get()));
        game.tick();
        assertNotNull(light(TemporaryLights.Source.PLAYER, player));
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        game.tick();
        assertNull(light(TemporaryLights.Source.PLAYER, player));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BLUE_PHASE_BLADE.get()));
        // The held blade gets ten ticks, not one, before its light is checked.
        game.tick(10);
        // The blade uses its own PHASE_BLADE source kind, keyed to the player's UUID like the
        // shine light.
        assertNotNull(light(TemporaryLights.Source.PHASE_BLADE, player));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.tick();
        assertNull(light(TemporaryLights.Source.PHASE_BLADE, player));
        assertTrue(level.getBlockState(player.blockPosition()).isAir());
    }

    @Test
    void lavaSlimeLightGoesOutWhenTheSlimeLeaves() {
        // The slime is created from its entity type and placed 6 blocks along z from the player.
        // It is then given six ticks to get its light.
        CelesteSlimeEntity slime = ModEntities.LAVA_SLIME.get().create(level);
        slime.moveTo(X + 0.5, 64, 6.5);
        level.addFreshEntity(slime);
        game.tick(6);
        TemporaryLights.LightKey key = light(TemporaryLights.Source.LAVA_SLIME, slime);
        assertNotNull(key);
        // The discarded slime's UUID still keys the lookup, and the old key's block must be air
        // after one tick.
        slime.discard();
        game.tick();
        assertNull(light(TemporaryLights.Source.LAVA_SLIME, slime));
        assertTrue(level.getBlockState(key.pos()).isAir());
    }

    /** The book of skulls and demon scythe lights survive the 20-tick prune while their projectile flies on. */
    @Test
    void magicProjectileLightsSurviveThePrune() {
        Entity skull = new BookOfSkullsProjectile(level, player, 1.0F, 0.0D, 0.0D);
        Entity scythe = new DemonScytheProjectile(level, player, 1.0F, 0.0D, 0.0D);
        // Both projectiles sit 6.5 blocks above the player's feet and 4 blocks apart on z, so no
        // two lights fall in one block.
        skull.moveTo(X + 0.5, 70.5, -6.5);
        scythe.moveTo(X + 0.5, 70.5, -10.5);
        for (Entity projectile : new Entity[] {skull, scythe}) {
            // A tiny x speed keeps each projectile flying. Over 20 ticks it moves about 0.02
            // blocks at most, from X + 0.5 to about X + 0.52, so it stays in its starting block.
            projectile.setDeltaMovement(new Vec3(0.001, 0, 0));
            level.addFreshEntity(projectile);
        }
        // The finally block discards both projectiles even when an assertion fails, so they do not
        // carry over into later tests.
        try {
            game.tick(6);
            // After six ticks for the lights to appear, this ticks until game time is a multiple
            // of 20. For example, from game time 1003 it runs 17 more ticks and stops at 1020.
            while (level.getGameTime() % 20L != 0L) {
                game.tick();
            }
            // This tick just ran the prune.
            assertNotNull(light(TemporaryLights.Source.BOOK_OF_SKULLS, skull));
            assertNotNull(light(TemporaryLights.Source.DEMON_SCYTHE, scythe));
        } finally {
            skull.discard();
            scythe.discard();
            game.tick();
        }
        assertNull(light(TemporaryLights.Source.BOOK_OF_SKULLS, skull));
        assertNull(light(TemporaryLights.Source.DEMON_SCYTHE, scythe));
    }
}
