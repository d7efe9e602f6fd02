/*
 * Finds grappling hook items a player carries, checking the hands, then Curios slots, then the
 * main inventory items. find reports the first hook found and the hand to treat it as held in.
 * contains asks whether a hook of one exact variant is present anywhere in those places.
 */
package com.melnomex.celestemod.mechanics.grappling;

import com.melnomex.celestemod.items.custom.GrapplingHookItem;

import java.util.Optional;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public final class HookSelection {
    private HookSelection() {
    }

    public static Optional<Selected> find(Player player) {
        // The main hand is checked before the off hand, in InteractionHand's declaration order.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack != null && stack.getItem() instanceof GrapplingHookItem hook) {
                return Optional.of(new Selected(hand, hook.variant()));
            }
        }

        // When the player has no Curios inventory this is empty, and the search falls through to
        // the inventory.
        Optional<SlotResult> curio = CuriosApi.getCuriosInventory(player)
                .flatMap(handler -> handler.findFirstCurio(stack -> stack.getItem() instanceof GrapplingHookItem));
        if (curio.isPresent() && curio.get().stack().getItem() instanceof GrapplingHookItem hook) {
            // Hooks found outside the hands are reported as the main hand, so the hand does not
            // say where the item actually is.
            return Optional.of(new Selected(InteractionHand.MAIN_HAND, hook.variant()));
        }

        if (player.getInventory() != null) {
            // items is the 36-slot main inventory including the hotbar; the off hand was already
            // checked above.
            for (ItemStack stack : player.getInventory().items) {
                if (stack.getItem() instanceof GrapplingHookItem hook) {
                    return Optional.of(new Selected(InteractionHand.MAIN_HAND, hook.variant()));
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Checks the hands, Curios slots and inventory for a hook of exactly the given variant.
     */
    public static boolean contains(Player player, HookVariant variant) {
        for (InteractionHand hand : InteractionHand.values()) {
            // Unlike find, this needs the exact variant, so carrying a different hook does not
            // count.
            if (matches(player.getItemInHand(hand), variant)) {
                return true;
            }
        }
        if (CuriosApi.getCuriosInventory(player)
                .flatMap(handler -> handler.findFirstCurio(stack -> matches(stack, variant)))
                .isPresent()) {
            return true;
        }
        if (player.getInventory() != null) {
            for (ItemStack stack : player.getInventory().items) {
                if (matches(stack, variant)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(ItemStack stack, HookVariant variant) {
        // Empty stacks are rejected first; enum constants are compared by identity.
        return stack != null && !stack.isEmpty()
                && stack.getItem() instanceof GrapplingHookItem hook
                && hook.variant() == variant;
    }

    public record Selected(InteractionHand hand, HookVariant variant) {
    }
}
