/*
 * Ties the result slot to its LeadAnvilMenu. The item can be picked up only while the menu reports
 * a current recipe. Taking it first asks the menu to consume that recipe's inputs, then runs the
 * base slot's take handling.
 */
package com.melnomex.celestemod.screen;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The lead anvil's result: nothing can be placed in it, and taking it consumes the recipe's inputs. */
public class LeadAnvilResultSlot extends Slot {
    private final LeadAnvilMenu menu;

    public LeadAnvilResultSlot(LeadAnvilMenu menu, Container container, int index, int x, int y) {
        super(container, index, x, y);
        this.menu = menu;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public boolean mayPickup(Player player) {
        return menu.getCurrentRecipe().isPresent();
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        // The inputs are consumed before super.onTake, while the menu still holds the recipe that
        // produced the taken item.
        menu.consumeCurrentRecipe(player);
        super.onTake(player, stack);
    }
}
