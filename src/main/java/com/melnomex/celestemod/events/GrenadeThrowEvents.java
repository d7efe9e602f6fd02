/*
 * Catches right-clicks made with a grenade item, in the air or on a block, and sends them to the
 * item's throw method before lower-priority listeners run. When the item is a grenade, the event
 * is cancelled and reported as either failure or success, so the click is consumed either way.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.custom.GrenadeItem;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "celestemod")
public final class GrenadeThrowEvents {
    private GrenadeThrowEvents() {
    }

    /**
     * HIGHEST priority lets the throw run before other listeners; cancelling then stops any
     * listener that does not receive cancelled events.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        InteractionResultHolder<ItemStack> result = tryThrow(event);
        // Null means the held item is not a grenade, so the event continues unchanged.
        if (result == null) return;

        event.setCanceled(true);
        // Only FAIL is kept; every other result, including PASS and CONSUME, is reported as
        // SUCCESS.
        event.setCancellationResult(result.getResult() == InteractionResult.FAIL
                ? InteractionResult.FAIL
                : InteractionResult.SUCCESS);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        InteractionResultHolder<ItemStack> result = tryThrow(event);
        if (result == null) return;

        event.setCanceled(true);
        event.setCancellationResult(result.getResult() == InteractionResult.FAIL
                ? InteractionResult.FAIL
                : InteractionResult.SUCCESS);
    }

    private static InteractionResultHolder<ItemStack> tryThrow(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent event) {
        ItemStack stack = event.getEntity().getItemInHand(event.getHand());
        // Checks the stack in the hand that fired the event, so an off-hand grenade is thrown when
        // the off-hand event fires.
        if (stack.getItem() instanceof GrenadeItem grenade) {
            return grenade.throwGrenade(event.getLevel(), event.getEntity(), event.getHand());
        }
        return null;
    }
}
