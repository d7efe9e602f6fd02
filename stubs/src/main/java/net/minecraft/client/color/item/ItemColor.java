// Stand-in for Minecraft's ItemColor (not served by a registry): the tint handler type RegisterColorHandlersEvent.Item takes.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
