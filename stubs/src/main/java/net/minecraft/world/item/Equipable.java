// Stand-in for Minecraft's Equipable (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = this.getEquipmentSlot();
        ItemStack worn = player.getItemBySlot(slot);
        // Does not refuse worn items that block armor changes, such as ones with the binding
        // curse, as Minecraft does outside creative mode.
        if (ItemStack.matches(held, worn)) {
            return InteractionResultHolder.fail(held);
        }
        ItemStack previous = worn.isEmpty() ? held : worn.copy();
        ItemStack toWear = held.copy();
        player.setItemSlot(slot, toWear);
        if (worn.isEmpty()) {
            held.setCount(0);
            return InteractionResultHolder.sidedSuccess(held, level.isClientSide());
        }
        return InteractionResultHolder.sidedSuccess(previous, level.isClientSide());
    }
}
