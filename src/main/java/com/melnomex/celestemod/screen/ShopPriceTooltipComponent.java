/*
 * Tooltip data for a shop price: a label, the coin stacks to show and a disabled flag, with no
 * behaviour of its own.
 */
package com.melnomex.celestemod.screen;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public record ShopPriceTooltipComponent(Component label, List<ItemStack> coins, boolean disabled)
        implements TooltipComponent {
}
