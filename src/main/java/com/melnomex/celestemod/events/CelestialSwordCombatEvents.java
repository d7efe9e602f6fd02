/*
 * Fires the celestial sword's projectile whenever the player swings the sword with the main hand.
 * Hits on entities and block clicks are server-side events and call the shared firing method
 * directly. Swings at empty air are only seen on the client, so a packet is sent to the server
 * instead. Firing is skipped while the sword is on cooldown.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.custom.CelestialSwordItem;
import com.melnomex.celestemod.network.CelestialSwordAttackPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "celestemod")
public final class CelestialSwordCombatEvents {

    private CelestialSwordCombatEvents() { }

    @SubscribeEvent
    public static void onEntityAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            fireFromMainHand(player);
        }
    }

    @SubscribeEvent
    public static void onBlockAttack(PlayerInteractEvent.LeftClickBlock event) {
        // Only the start of a block click fires, so later actions for the same click do not fire
        // again.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START
                || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        fireFromMainHand(player);
    }

    // Swinging at air only happens client-side, so the server is told to fire via a packet.
    @SubscribeEvent
    public static void onAirAttack(PlayerInteractEvent.LeftClickEmpty event) {
        if (event.getLevel().isClientSide && event.getEntity().getMainHandItem().getItem() instanceof CelestialSwordItem) {
            PacketDistributor.sendToServer(new CelestialSwordAttackPayload());
        }
    }

    /**
     * Checks the current main-hand item again instead of trusting the caller, so a swapped item or
     * a running cooldown stops the shot. The shot is tied to the main hand and its stack.
     */
    public static void fireFromMainHand(ServerPlayer player) {
        if (!(player.getMainHandItem().getItem() instanceof CelestialSwordItem sword)
                || player.getCooldowns().isOnCooldown(sword)) {
            return;
        }

        sword.fireProjectile(player, InteractionHand.MAIN_HAND, player.getMainHandItem());
    }
}
