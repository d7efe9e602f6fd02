/*
 * Covers environment and movement effects. The tests drive both the server player and the
 * client-side local player, and several press client keys and then tick the game. Two fields carry
 * state to tearDown: the zombies list and previousBiome, which is set only by the cold-water test.
 * tearDown first returns the player to the overworld, because ItemTestSupport.level() reads the
 * player's current level and the later cleanup must act on the overworld. It then restores the
 * biome, clears the pool blocks, weather, held keys, local motion and the toothbrush cooldown
 * before the shared reset.
 */
package com.melnomex.celestemod.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.client.ClientInputHandler;
import com.melnomex.celestemod.effects.CelesteEffects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** J46: disintegration, anomaly, cold water, warmth, gravitation, feather glide, water walking, tsunami double jump, tesseract, magic toothbrush. */
class MovementEnvironmentTest {
    /**
     * Offset 280 gives these tests their own strip of the items area.
     */
    private static final int X = ItemTestSupport.AREA_X + 280;
    /**
     * The pool sits in the floor layer standAt lays at y 64. Tests put water either here or in the
     * block above.
     */
    private static final BlockPos POOL = new BlockPos(X + 2, 64, 2);
    /**
     * Every zombie spawned through zombie() is kept here so tearDown can discard it.
     */
    private final List<Zombie> zombies = new ArrayList<>();
    /**
     * Set only by the cold-water test, before it replaces the pool's biome.
     */
    private Holder<Biome> previousBiome;

    @AfterEach
    void tearDown() {
        ServerPlayer player = ItemTestSupport.game().player;
        ServerLevel overworld = ItemTestSupport.game().server.overworld();
        // Tests that visit the End would otherwise leave level() pointing there. The fill below
        // and reset would then act on the wrong dimension.
        if (player.level() != overworld) {
            player.teleportTo(overworld, X + 1.5, 65.0, 1.5, 0.0F, 0.0F);
        }
        if (previousBiome != null) {
            overworld.setBiome(POOL, previousBiome);
        }
        // Clearing both blocks covers water placed at POOL and at POOL.above().
        ItemTestSupport.fill(POOL, POOL.above(), Blocks.AIR.defaultBlockState());
        zombies.forEach(Zombie::discard);
        // Zero clear time and zero weather time with both flags false end any rain left by the
        // toothbrush test.
        overworld.setWeatherParameters(0, 0, false, false);
        // Keys pressed in a test stay down until released, so they are released here before the
        // next test.
        ClientInputHandler.GRAVITY_KEY.setDown(false);
        Minecraft.getInstance().options.keyJump.setDown(false);
        LocalPlayer local = ItemTestSupport.game().localPlayer;
        local.setOnGround(true);
        local.setDeltaMovement(Vec3.ZERO);
        player.getCooldowns().removeCooldown(ModItems.MAGIC_TOOTHBRUSH.get());
        ItemTestSupport.reset();
        ItemTestSupport.game().tick();
    }

    /**
     * Spawns a zombie on the floor height at the given x and z and records it for removal.
     */
    private Zombie zombie(ServerPlayer player, double x, double z) {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, player.serverLevel());
        zombie.setPos(x, 65.0, z);
        player.serverLevel().addFreshEntity(zombie);
        zombies.add(zombie);
        return zombie;
    }

    @Test
    void belowTheWorldDisintegratesAndTheEndBringsAnomaly() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        // Five blocks below the lowest buildable height is under the world.
        player.teleportTo(X + 1.5, player.level().getMinBuildHeight() - 5.0, 1.5);
        ItemTestSupport.game().tick(10);
        assertTrue(player.hasEffect(CelesteEffects.DISINTEGRATION));
        // With a max health of 20, one application after 10 ticks leaves 15.
        assertEquals(player.getMaxHealth() * 0.75F, player.getHealth(), 1.0E-4F, "a quarter of max health every 10 ticks");
        player.teleportTo(X + 1.5, 65.0, 1.5);
        ItemTestSupport.game().tick();
        // One tick back on the floor is enough for the effect to be removed.
        assertFalse(player.hasEffect(CelesteEffects.DISINTEGRATION));

        // Ten minutes in the End bring Anomaly (the exposure counter is set close to it); leaving clears it.
        ServerLevel end = ItemTestSupport.game().server.getLevel(Level.END);
        player.teleportTo(end, 0.5, 65.0, 0.5, 0.0F, 0.0F);
        ItemTestSupport.game().tick();
        // One tick in the End with a fresh counter must not bring Anomaly yet.
        assertFalse(player.hasEffect(CelesteEffects.ANOMALY));
        // 12,000 ticks is ten minutes at 20 ticks a second. Starting three short means the three
        // ticks below reach it.
        player.getPersistentData().putInt("celestemod.anomaly_exposure_ticks", 12_000 - 3);
        ItemTestSupport.game().tick(3);
        assertTrue(player.hasEffect(CelesteEffects.ANOMALY));
        player.teleportTo(ItemTestSupport.game().server.overworld(), X + 1.5, 65.0, 1.5, 0.0F, 0.0F);
        ItemTestSupport.game().tick();
        assertFalse(player.hasEffect(CelesteEffects.ANOMALY));
    }

    @Test
    void coldWaterChillsWarmthSoftensFreezingAndTheHandWarmerProtects() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        ServerLevel level = player.serverLevel();
        // Saved before replacing it, so tearDown can restore the pool's real biome.
        previousBiome = level.getBiome(POOL);
        // The unregistered biome has a temperature of 0.0, making the water at the pool cold.
        level.setBiome(POOL, Holder.direct(new Biome(new Biome.ClimateSettings(true, 0.0F, 0.5F), MobSpawnSettings.EMPTY)));
        // Water one block above the floor surrounds the player's feet at y 65.
        level.setBlockAndUpdate(POOL.above(), Blocks.WATER.defaultBlockState());
        player.teleportTo(POOL.getX() + 0.5, 65.0, POOL.getZ() + 0.5);
        ItemTestSupport.game().tick();
        assertTrue(player.hasEffect(CelesteEffects.CHILLED), "cold water chills");

        // Warmth takes 30% off freezing damage.
        player.hurt(player.damageSources().freeze(), 10.0F);
        // The damage taken without Warmth, used as the baseline for comparison.
        float plain = 20.0F - player.getHealth();
        player.setHealth(20.0F);
        // Zeroing the hurt cooldown lets the next hit land instead of being swallowed after the
        // previous one.
        player.invulnerableTime = 0;
        player.addEffect(new MobEffectInstance(CelesteEffects.WARMTH, 200, 0));
        player.hurt(player.damageSources().freeze(), 10.0F);
        assertTrue(20.0F - player.getHealth() < plain, "warmth softens freezing damage");

        // A hand warmer clears the chill and refuses freezing damage.
        player.setHealth(20.0F);
        player.invulnerableTime = 0;
        // Slot 0 of the curios "hands" slot type is where the hand warmer is worn.
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("hands", 0, new ItemStack(ModItems.HAND_WARMER.get()));
        ItemTestSupport.game().tick();
        assertFalse(player.hasEffect(CelesteEffects.CHILLED));
        player.hurt(player.damageSources().freeze(), 10.0F);
        assertEquals(20.0F, player.getHealth());
        // Out of the water, the chill does not come back.
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("hands", 0, ItemStack.EMPTY);
        // This spot is off the pool, on dry dirt.
        player.teleportTo(X + 0.5, 65.0, 0.5);
        ItemTestSupport.game().tick();
        assertFalse(player.hasEffect(CelesteEffects.CHILLED));
    }

    @Test
    void gravitationFlipsOnTheKeyAndFeatherGlideSlowsTheFall() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        LocalPlayer local = ItemTestSupport.game().localPlayer;
        MobEffectInstance gravitation = new MobEffectInstance(CelesteEffects.GRAVITATION, 400, 0);
        player.addEffect(gravitation);
        // The local player gets its own copy so both sides see the effect.
        local.addEffect(new MobEffectInstance(gravitation));
        // The unflipped value, kept to check both the flip and its undoing.
        double gravity = player.getAttributeValue(Attributes.GRAVITY);

        // One tick down and one tick up make a single press of the key.
        ClientInputHandler.GRAVITY_KEY.setDown(true);
        ItemTestSupport.game().tick();
        ClientInputHandler.GRAVITY_KEY.setDown(false);
        ItemTestSupport.game().tick();
        assertEquals(-gravity, player.getAttributeValue(Attributes.GRAVITY), 1.0E-9, "gravity is flipped");
        // A false result means no fall damage was dealt.
        assertFalse(player.causeFallDamage(20.0F, 1.0F, player.damageSources().fall()), "no fall damage");
        // When the effect ends, gravity comes back.
        player.removeEffect(CelesteEffects.GRAVITATION);
        local.removeEffect(CelesteEffects.GRAVITATION);
        ItemTestSupport.game().tick();
        assertEquals(gravity, player.getAttributeValue(Attributes.GRAVITY), 1.0E-9);

        // Feather glide: the local player falls at -0.05 a tick, and the server spares the fall damage.
        local.addEffect(new MobEffectInstance(CelesteEffects.FEATHER_GLIDE, 400, 0));
        player.addEffect(new MobEffectInstance(CelesteEffects.FEATHER_GLIDE, 400, 0));
        local.setOnGround(false);
        // A fast fall of -0.8 a tick, which one local tick must bring to -0.05.
        local.setDeltaMovement(0.0, -0.8, 0.0);
        local.tick();
        assertEquals(-0.05, local.getDeltaMovement().y, 1.0E-9);
        assertFalse(player.causeFallDamage(20.0F, 1.0F, player.damageSources().fall()));
        assertEquals(20.0F, player.getHealth());
    }

    @Test
    void waterWalkingHoldsThePlayerOnTheSurface() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        player.serverLevel().setBlockAndUpdate(POOL, Blocks.WATER.defaultBlockState());
        // Half a block into the water block at y 64, below its surface at 65.
        player.teleportTo(POOL.getX() + 0.5, 64.5, POOL.getZ() + 0.5);
        player.setOnGround(false);
        player.setDeltaMovement(0.0, -0.3, 0.0);
        player.addEffect(new MobEffectInstance(CelesteEffects.JESUS_EFFECT, 200, 0));
        ItemTestSupport.game().tick();
        assertTrue(player.getDeltaMovement().y > 0.0, "below the surface the player is pushed up");
        assertTrue(player.onGround());
        // Crouching lets go.
        player.setShiftKeyDown(true);
        // Both the shift flag and the pose are set. The pose is put back afterwards because reset
        // clears only the shift flag.
        player.setPose(net.minecraft.world.entity.Pose.CROUCHING);
        ItemTestSupport.game().tick();
        assertFalse(player.onGround());
        player.setPose(net.minecraft.world.entity.Pose.STANDING);
    }

    @Test
    void theTsunamiBottleGivesOneDoubleJumpPerAirTime() {
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 4);
        LocalPlayer local = ItemTestSupport.game().localPlayer;
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("curio", 0, new ItemStack(ModItems.TSUNAMI_IN_A_BOTTLE.get()));
        player.setOnGround(false);
        local.setOnGround(false);
        // One tick so both sides register the player as airborne before the jump.
        ItemTestSupport.game().tick();

        Minecraft.getInstance().options.keyJump.setDown(true);
        ItemTestSupport.game().tick();
        assertEquals(0.5, player.getDeltaMovement().y, 1.0E-9, "the jump in the air is a double jump");
        // A second press in the same air time does nothing.
        player.setDeltaMovement(Vec3.ZERO);
        // Releasing and then pressing again makes a fresh press, not a held key.
        Minecraft.getInstance().options.keyJump.setDown(false);
        ItemTestSupport.game().tick();
        Minecraft.getInstance().options.keyJump.setDown(true);
        ItemTestSupport.game().tick();
        assertEquals(0.0, player.getDeltaMovement().y, 1.0E-9);
        // Landing renews it.
        Minecraft.getInstance().options.keyJump.setDown(false);
        // One tick on the ground, then airborne again, is the landing that renews the jump.
        player.setOnGround(true);
        ItemTestSupport.game().tick();
        player.setOnGround(false);
        ItemTestSupport.game().tick();
        Minecraft.getInstance().options.keyJump.setDown(true);
        ItemTestSupport.game().tick();
        assertEquals(0.5, player.getDeltaMovement().y, 1.0E-9);
    }

    @Test
    void theTesseractShieldsFoldsOnceAndTheToothbrushClearsTheRain() {
        // A 12-block floor holds the zombie 3 blocks from the player along x.
        ServerPlayer player = ItemTestSupport.standAt(X, 0, 12);
        Zombie zombie = zombie(player, X + 4.5, 1.5);
        // A yaw of -90 faces +x, toward the zombie, which is also the direction of the fold.
        player.setYRot(-90.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TESSERACT.get()));

        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        assertTrue(player.hasEffect(CelesteEffects.MUGEN));
        assertTrue(zombie.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && zombie.hasEffect(MobEffects.WEAKNESS));
        // Under Mugen, damage from others is refused.
        player.hurt(player.damageSources().mobAttack(zombie), 5.0F);
        assertEquals(20.0F, player.getHealth());
        // A use under Mugen folds space once along the look.
        double x = player.getX();
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        assertTrue(player.getX() > x + 1.0, "the fold moves the player forward");
        double folded = player.getX();
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        assertEquals(folded, player.getX(), 1.0E-9, "only one fold per activation");
        // After Mugen, the five-minute cooldown refuses a new activation.
        player.removeEffect(CelesteEffects.MUGEN);
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        assertFalse(player.hasEffect(CelesteEffects.MUGEN));
        // Brings the player back after the fold moved them forward.
        player.teleportTo(X + 1.5, 65.0, 1.5);

        // The magic toothbrush: Happy and Luck, and the rain stops.
        ServerLevel level = player.serverLevel();
        // Rain set to last 6000 ticks, so its stopping is due to the toothbrush.
        level.setWeatherParameters(0, 6000, true, false);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MAGIC_TOOTHBRUSH.get()));
        ItemTestSupport.use(player, InteractionHand.MAIN_HAND);
        assertTrue(player.hasEffect(CelesteEffects.HAPPY_EFFECT) && player.hasEffect(MobEffects.LUCK));
        assertFalse(level.isRaining());
        // This cooldown outlives the test, so tearDown removes it.
        assertTrue(player.getCooldowns().isOnCooldown(ModItems.MAGIC_TOOTHBRUSH.get()));
    }
}
