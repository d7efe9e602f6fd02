package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Lets players with the Jesus effect walk on the water surface.
 * <p>A player slightly below the surface is pushed up towards it; a player falling onto
 * the surface has the fall stopped. Both cases mark the player as on ground and reset
 * fall distance. The state is released when the effect ends or the player leaves the water.</p>
 */
@EventBusSubscriber(modid = "celestemod")
public final class JesusEvent {

    private JesusEvent() {}

    /**
     * Marks that this handler set onGround, so release only clears state it set itself.
     */
    private static final String WATER_WALKING_TAG = "CelesteJesusWaterWalking";

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        Level level = player.level();

        if (!player.hasEffect(CelesteEffects.JESUS_EFFECT)) {
            releaseWaterWalking(player);
            return;
        }
        // Crouching releases the hold, letting the player sink into the water.
        if (player.isSpectator() || player.getAbilities().flying || player.isCrouching()) {
            releaseWaterWalking(player);
            return;
        }
        // Once the eyes are under water the player swims normally.
        if (player.isEyeInFluid(FluidTags.WATER)) {
            releaseWaterWalking(player);
            return;
        }

        double playerY = player.getY();
        BlockPos posAtFeet = player.blockPosition();
        BlockPos posBelow = posAtFeet.below();

        FluidState fluidAtFeet = level.getFluidState(posAtFeet);
        FluidState fluidBelow = level.getFluidState(posBelow);

        boolean isWaterAtFeet = fluidAtFeet.is(FluidTags.WATER);
        boolean isWaterBelow = fluidBelow.is(FluidTags.WATER);
        if (!isWaterAtFeet && !isWaterBelow) {
            releaseWaterWalking(player);
            return;
        }

        // Surface = block Y plus the fluid's height in that block, e.g. water in block 62 with
        // height 0.9 gives 62.9.
        double waterSurfaceY = isWaterAtFeet
                ? posAtFeet.getY() + fluidAtFeet.getHeight(level, posAtFeet)
                : posBelow.getY() + fluidBelow.getHeight(level, posBelow);

        Vec3 motion = player.getDeltaMovement();

        // Feet up to 0.1 above the surface still count as standing on it.
        if (playerY <= waterSurfaceY + 0.1) {
            if (playerY < waterSurfaceY) {
                // Below the surface: push the player up, faster the deeper they are.
                double depth = waterSurfaceY - playerY;
                // E.g. 0.2 below the surface gives at least 0.05 + 0.1 = 0.15 upward. A faster
                // existing upward motion is kept.
                player.setDeltaMovement(motion.x, Math.max(motion.y, 0.05 + depth * 0.5), motion.z);
                player.setOnGround(true);
                player.resetFallDistance();
                player.getPersistentData().putBoolean(WATER_WALKING_TAG, true);
            } else if (motion.y < 0) {
                // At or just above the surface while falling: stop the fall.
                player.setDeltaMovement(motion.x, 0.0, motion.z);
                player.setOnGround(true);
                player.resetFallDistance();
                player.getPersistentData().putBoolean(WATER_WALKING_TAG, true);
            }
        }

        // motion was read before the adjustments above; only its horizontal parts are tested.
        if (level.isClientSide()
                && player.onGround()
                && (Math.abs(motion.x) > 0.1 || Math.abs(motion.z) > 0.1)) {
            // Occasional splash particles while walking across the water.
            if (level.random.nextInt(3) == 0) {
                ParticleEffects.add(
                        level,
                        ParticleTypes.SPLASH,
                        player.getX() + (level.random.nextDouble() - 0.5) * 0.4,
                        waterSurfaceY,
                        player.getZ() + (level.random.nextDouble() - 0.5) * 0.4,
                        0.0, 0.05, 0.0
                );
            }
        }
    }

    /**
     * Clears onGround only when this handler set it, so ground state from normal movement is left
     * alone.
     */
    private static void releaseWaterWalking(Player player) {
        if (player.getPersistentData().getBoolean(WATER_WALKING_TAG)) {
            player.setOnGround(false);
            player.getPersistentData().remove(WATER_WALKING_TAG);
        }
    }
}
