/*
 * A container slot tied to one shop offer index that refuses both placing and taking, so its stack
 * is shown but the player cannot move it through the slot.
 */
package com.melnomex.celestemod.screen;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class NpcShopSlot extends Slot {
    private final int offerIndex;

    public NpcShopSlot(Container container, int slot, int x, int y, int offerIndex) {
        super(container, slot, x, y);
        this.offerIndex = offerIndex;
    }

    public int getOfferIndex() {
        return offerIndex;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public boolean mayPickup(Player player) {
        return false;
    }
}
