/*
 * Slows falls for players holding an open umbrella, as reported by UmbrellaItem.isOpenInHand. Each
 * server-side player tick caps downward speed at 0.06 blocks per tick and clears fall distance,
 * and fall events are cancelled while the umbrella is open.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.custom.UmbrellaItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class UmbrellaEvents {
    private static final double MAX_FALL_SPEED = -0.06D;

    private UmbrellaEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Only server-side ticks apply the glide.
        if (!player.level().isClientSide) {
            applyGlide(player);
        }
    }

    public static void applyGlide(Player player) {
        // No glide while creative-flying, elytra flying, standing on the ground, or in water or a
        // bubble column.
        if (!UmbrellaItem.isOpenInHand(player)
                || player.getAbilities().flying
                || player.isFallFlying()
                || player.onGround()
                || player.isInWaterOrBubble()) {
            return;
        }

        Vec3 movement = player.getDeltaMovement();
        // Only falls faster than the cap are clamped; rising or slower motion is left untouched.
        if (movement.y < MAX_FALL_SPEED) {
            player.setDeltaMovement(movement.x, MAX_FALL_SPEED, movement.z);
            player.hasImpulse = true;
        }

        // Clearing fall distance on every airborne tick means landing deals no damage.
        player.fallDistance = 0.0F;
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        // This applies whenever the umbrella is open, even in the cases applyGlide skips.
        if (event.getEntity() instanceof Player player && UmbrellaItem.isOpenInHand(player)) {
            event.setDistance(0.0F);
            event.setCanceled(true);
        }
    }
}
