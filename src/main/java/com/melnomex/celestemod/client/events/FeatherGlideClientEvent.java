package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Handles the Feather Glide effect on the client side.
 * Slows fall speed while falling; holding jump glides even slower
 * and sneaking drops faster.
 */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public class FeatherGlideClientEvent {

    @SubscribeEvent
    public static void onPlayerTickClient(PlayerTickEvent.Post event) {
        // Only the locally controlled player is adjusted. Other players seen on this client are
        // skipped.
        if (!(event.getEntity() instanceof LocalPlayer player))
            return;

        // Creative or ability flight is left untouched.
        if (player.hasEffect(CelesteEffects.FEATHER_GLIDE) && !player.getAbilities().flying) {
            Vec3 motion = player.getDeltaMovement();

            // Only apply if falling
            if (!(motion.y >= 0.0D) && !player.isInWater() && !player.onGround()) {
                double targetYVelocity = -0.05D; // Slow fall speed

                // Jump-held glide logic
                if (player.input.jumping) {
                    targetYVelocity = -0.04D; // Slower glide when holding jump
                } else if (player.input.shiftKeyDown) {
                    // Sneaking forces a fast -0.6 descent. When jump and sneak are both held, jump
                    // wins.
                    targetYVelocity = -0.6D;
                }

                // Apply the custom velocity
                player.setDeltaMovement(motion.x, targetYVelocity, motion.z);
                player.fallDistance = 0.0F; // Reset fall distance to prevent damage
            }
        }
    }
}
