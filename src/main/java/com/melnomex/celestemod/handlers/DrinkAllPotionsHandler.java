package com.melnomex.celestemod.handlers;

import com.melnomex.celestemod.items.custom.CelesteConsumableItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Applies the item effect of every Celeste potion in the player's inventory.
 *
 * <p>Each potion is consumed through {@link CelesteConsumableItem#finishUsingItem}, so
 * potions behave like being drunk, including any stack the item returns in its place.
 */
public final class DrinkAllPotionsHandler {

    private DrinkAllPotionsHandler() {}

    /** Drinks every Celeste potion the player currently carries, slot by slot. */
    public static void drinkAll(ServerPlayer player) {
        // Dead or spectating players drink nothing, and their inventory is left untouched.
        if (!player.isAlive() || player.isSpectator()) return;

        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty() || !(stack.getItem() instanceof CelesteConsumableItem consumable)) {
                continue;
            }
            // Multi-count potions are consumed one at a time, like repeated use.
            while (!stack.isEmpty()) {
                int before = stack.getCount();
                ItemStack result = consumable.finishUsingItem(stack, player.level(), player);
                if (result != stack) stack = result; // e.g. a returned empty bottle
                // Writes back after every use so the slot holds whatever stack the item returned.
                inventory.setItem(slot, stack);
                // Stops once a use leaves the slot at least as full as before, so the loop always
                // ends, including when a returned stack of equal count replaces the potion.
                if (stack.getCount() >= before) break; // safety: no consumption happened
            }
        }
        // Marked changed once, after all slots are processed.
        inventory.setChanged();
    }
}
