/*
 * Intercepts player input made with a phase blade, at highest priority. Right-clicks on blocks or
 * entities with a blade are canceled on both logical sides, and only the client copy of the event
 * sends a PhaseBladeActionPayload carrying whether the off hand was used. On the server, melee
 * hits and the start of block breaking are canceled while the main-hand blade's stored projectile
 * id still resolves to a projectile owned by the player; a stale id is cleared as a side effect of
 * that check. At logout each blade in the main inventory or off hand recalls its live projectile
 * or has its stale id cleared.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.entity.projectile.PhaseBladeProjectile;
import com.melnomex.celestemod.items.custom.PhaseBladeItem;
import com.melnomex.celestemod.network.PhaseBladeActionPayload;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Normalizes all blade input into {@link PhaseBladeActionPayload}.
 *
 * <p>Block and entity right-clicks with a blade are canceled at the highest
 * priority, and the client sends the normalized action to the server instead.</p>
 */
@EventBusSubscriber(modid = "celestemod")
public final class PhaseBladeInteractionEvents {
    private PhaseBladeInteractionEvents() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!isPhaseBlade(event.getItemStack()))
            return;

        // Canceling with a SUCCESS result marks the click as handled, so the normal block
        // interaction for this click does not run.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // These events fire on both logical sides; only the client sends the payload, so the
        // server acts once per click, through the payload handler rather than here.
        sendActionFromClient(
                event.getLevel().isClientSide,
                event.getHand() == InteractionHand.OFF_HAND);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickEntity(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!isPhaseBlade(event.getItemStack()))
            return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        sendActionFromClient(
                event.getLevel().isClientSide,
                event.getHand() == InteractionHand.OFF_HAND);
    }

    /**
     * Mirrors the EntityInteractSpecific handler for the general entity-interact event, so a blade
     * click on an entity is caught through either event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickEntityFallback(PlayerInteractEvent.EntityInteract event) {
        if (!isPhaseBlade(event.getItemStack()))
            return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        sendActionFromClient(
                event.getLevel().isClientSide,
                event.getHand() == InteractionHand.OFF_HAND);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && hasActiveBladeInMainHand(player)) {
            // Melee is blocked while the main-hand blade has a live projectile.
            event.setCanceled(true);
        }
    }

    /**
     * Only the START action is canceled, so breaking never begins while a projectile is live;
     * later actions of the same click pass through unchanged.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START
                && event.getEntity() instanceof ServerPlayer player
                && hasActiveBladeInMainHand(player)) {

            event.setCanceled(true);
        }
    }

    /**
     * Scans the main inventory list and the off-hand slot; armor slots are not checked.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            for (ItemStack stack : player.getInventory().items) {
                recallBladeOnLogout(player, stack);
            }

            for (ItemStack stack : player.getInventory().offhand) {
                recallBladeOnLogout(player, stack);
            }
        }
    }

    /**
     * True only when the main-hand stack is a blade whose stored id resolves, in the player's
     * current server level, to a PhaseBladeProjectile this player owns. Any other result for a
     * non-null id clears the id from the stack. A projectile that is gone, sits in another level
     * or belongs to someone else therefore stops blocking melee after one check.
     */
    private static boolean hasActiveBladeInMainHand(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();

        if (!(stack.getItem() instanceof PhaseBladeItem)) {
            return false;
        }

        UUID id = PhaseBladeItem.activeProjectile(stack);

        if (id == null) {
            return false;
        }

        if (player.serverLevel().getEntity(id) instanceof PhaseBladeProjectile projectile
                && projectile.isOwnedBy(player)) {
            return true;
        }

        PhaseBladeItem.clearActiveProjectile(stack);
        return false;
    }

    /**
     * Uses the same lookup as hasActiveBladeInMainHand: a live owned projectile is sent back
     * through returnToOwnerOnLogout, otherwise the stack's id is cleared.
     */
    private static void recallBladeOnLogout(ServerPlayer player, ItemStack stack) {
        if (!(stack.getItem() instanceof PhaseBladeItem)) {
            return;
        }

        UUID id = PhaseBladeItem.activeProjectile(stack);

        if (id == null) {
            return;
        }

        if (player.serverLevel().getEntity(id) instanceof PhaseBladeProjectile projectile
                && projectile.isOwnedBy(player)) {
            projectile.returnToOwnerOnLogout(player);
        } else {
            PhaseBladeItem.clearActiveProjectile(stack);
        }
    }

    private static boolean isPhaseBlade(ItemStack stack) {
        return stack.getItem() instanceof PhaseBladeItem;
    }

    /**
     * Does nothing on the server; on the client the boolean picks which hand the server treats as
     * used.
     */
    private static void sendActionFromClient(boolean clientSide, boolean offHand) {
        if (!clientSide)
            return;

        PacketDistributor.sendToServer(new PhaseBladeActionPayload(offHand));
    }
}
