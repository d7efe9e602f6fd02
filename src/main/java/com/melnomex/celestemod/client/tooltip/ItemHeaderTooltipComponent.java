/*
 * Immutable header data for an item tooltip: the stack, its name and rarity text, the rarity, a
 * color and a width.
 */
package com.melnomex.celestemod.client.tooltip;

import com.melnomex.celestemod.mechanics.rarity.ItemRarity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public record ItemHeaderTooltipComponent(
        ItemStack stack,
        Component name,
        Component rarity,
        ItemRarity itemRarity,
        int rarityColor,
        int width
) implements TooltipComponent {
    public ItemHeaderTooltipComponent {
        // The stack is kept as a one-item copy, separate from the caller's stack.
        stack = stack.copyWithCount(1);
    }
}
