/*
 * Every fifth tick, for a living client-side player holding a PhaseBladeItem, spawns one dust
 * particle tinted with the blade's current color near the hand holding it. The main hand is
 * checked before the offhand.
 */
package com.melnomex.celestemod.client;

import com.melnomex.celestemod.items.custom.PhaseBladeItem;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class PhaseBladeClientEvents {
    private PhaseBladeClientEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (!player.level().isClientSide || !player.isAlive() || player.tickCount % 5 != 0) return;
        PhaseBladeItem blade = player.getMainHandItem().getItem() instanceof PhaseBladeItem mainHand ? mainHand
                : player.getOffhandItem().getItem() instanceof PhaseBladeItem offHand ? offHand : null;
        if (blade == null) return;

        // Splits the 0xRRGGBB value into 0..1 channel floats for a dust particle of size 0.64.
        int rgb = blade.color().rgb(player.level().getGameTime());
        DustParticleOptions dust = new DustParticleOptions(new Vector3f(
                ((rgb >> 16) & 255) / 255.0f,
                ((rgb >> 8) & 255) / 255.0f,
                (rgb & 255) / 255.0f), 0.64f);
        Vec3 forward = player.getViewVector(1.0f);
        // Rotating the flat view direction a quarter turn gives the player's right; for forward
        // (0, 0, 1) it is (-1, 0, 0).
        Vec3 side = new Vec3(-forward.z, 0.0D, forward.x).normalize();
        // sideSign is +1 when the blade is in the main hand on a right-armed player, or in the
        // offhand on a left-armed one.
        boolean mainHandBlade = player.getMainHandItem().getItem() == blade;
        boolean rightMainArm = player.getMainArm() == HumanoidArm.RIGHT;
        // Offset the glow toward the hand that holds the blade.
        double sideSign = (mainHandBlade == rightMainArm) ? 1.0D : -1.0D;
        // Placed at 62% of eye height, 0.34 forward and 0.34 to the side.
        Vec3 bladePosition = player.position().add(0.0D, player.getEyeHeight() * 0.62D, 0.0D)
                .add(forward.scale(0.34D)).add(side.scale(sideSign * 0.34D));
        // Adds a small random sideways drift and a rise of 0.018..0.033 per tick.
        player.level().addParticle(dust, bladePosition.x, bladePosition.y, bladePosition.z,
                (player.getRandom().nextDouble() - 0.5D) * 0.012D,
                0.018D + player.getRandom().nextDouble() * 0.015D,
                (player.getRandom().nextDouble() - 0.5D) * 0.012D);
    }
}
