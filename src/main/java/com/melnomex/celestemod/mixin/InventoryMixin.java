/*
 * Lets player inventory slots hold up to 999 items. When auto special pickup is on, added items
 * are offered to the special inventory before the vanilla add logic runs.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.config.CommonConfig;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Inventory.class)
public abstract class InventoryMixin {
    @Shadow @Final public Player player;

    // Raises the inventory's per-slot stack limit.
    public int getMaxStackSize() {
        return 999;
    }

    /**
     * If the special inventory takes the whole stack, so it ends up empty, add reports success and
     * vanilla is skipped. A partial insert leaves the remainder for vanilla to place in normal
     * slots.
     */
    @Inject(method = "add(Lnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private void celeste$addSpecialInventoryItemsFirst(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        if (!CommonConfig.AUTO_SPECIAL_PICKUP.get())
            return;
        if (!CelesteSpecialInventory.insertIntoSpecialInventory(player, stack))
            return;
        if (stack.isEmpty())
            cir.setReturnValue(true);
    }
}
