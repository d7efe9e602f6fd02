// Stand-in for Curios' SlotResult (not served by a registry): only what celestemod uses.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
