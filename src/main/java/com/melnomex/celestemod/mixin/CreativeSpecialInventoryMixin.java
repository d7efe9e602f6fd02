/*
 * Extends the server's handling of creative slot packets so that the special slots added to the
 * player's inventory menu also accept creative edits. After vanilla handling, it checks creative
 * mode, the index range and the slot type, then validates the stack, stores a copy and broadcasts
 * the menu change.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.screen.CelesteSpecialSlot;

import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class CreativeSpecialInventoryMixin {
    @Shadow public ServerPlayer player;

    @Inject(method = "handleSetCreativeModeSlot", at = @At("TAIL"))
    private void celeste$syncCreativeSpecialSlots(ServerboundSetCreativeModeSlotPacket packet, CallbackInfo ci) {
        int index = packet.slotNum();
        // An index outside the menu's slot list, or a player not in creative mode, is ignored here
        // instead of reaching getSlot.
        if (!player.gameMode.isCreative() || index < 0 || index >= player.inventoryMenu.slots.size())
            return;
        Slot slot = player.inventoryMenu.getSlot(index);
        if (!(slot instanceof CelesteSpecialSlot))
            return;

        ItemStack stack = packet.itemStack();
        // Disabled items are rejected. An empty stack always clears the slot, while a non-empty
        // one must pass mayPlace and must not exceed the slot's maximum for that stack.
        if (!stack.isItemEnabled(player.level().enabledFeatures())
                || !stack.isEmpty() && (!slot.mayPlace(stack) || stack.getCount() > slot.getMaxStackSize(stack)))
            return;
        // The packet's stack is copied before it is stored.
        slot.setByPlayer(stack.isEmpty() ? ItemStack.EMPTY : stack.copy());
        player.inventoryMenu.broadcastChanges();
    }
}
