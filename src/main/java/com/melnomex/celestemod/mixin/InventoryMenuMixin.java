/*
 * Adds the player's special coin and ammo slots to the survival inventory menu and routes
 * shift-clicks into and out of them. The constructor hook appends a column of coin slots and then
 * a column of ammo slots after the vanilla slots. The quickMoveStack hook runs first and only sets
 * a return value when it handles the stack; otherwise vanilla shift-click logic runs. When
 * automatic conversion is enabled for the current side, coins are handled by CoinEconomy instead
 * of being moved into slots.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.config.CommonConfig;
import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.mechanics.currency.CoinEconomy;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventoryAccess;
import com.melnomex.celestemod.screen.CelesteSpecialSlot;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryMenu.class)
public abstract class InventoryMenuMixin extends AbstractContainerMenu {
    /**
     * Present so the class compiles as an AbstractContainerMenu subclass. The mixin's constructor
     * is not merged into the target.
     */
    protected InventoryMenuMixin(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void celeste$addSpecialSlots(Inventory inventory, boolean active, Player owner, CallbackInfo ci) {
        // A player without the special inventory gets only the vanilla slots.
        if (!(owner instanceof CelesteSpecialInventoryAccess access))
            return;

        Container specialInventory = access.celestemod$getSpecialInventory();
        int baseX = CelesteSpecialInventory.PANEL_X + CelesteSpecialInventory.SLOT_X_OFFSET;
        int baseY = CelesteSpecialInventory.PANEL_Y + CelesteSpecialInventory.SLOT_Y_OFFSET;
        // Coin slots use container indices from 0 upward in the column at baseX. Ammo slots start
        // at AMMO_SLOT_START in the next column, one SLOT_SPACING to the right, and rows are
        // spaced the same way vertically.
        for (int row = 0; row < CelesteSpecialInventory.COIN_SLOT_COUNT; row++) {
            addSlot(new CelesteSpecialSlot(specialInventory, row, baseX, baseY + row * CelesteSpecialInventory.SLOT_SPACING, CelesteSpecialSlot.Type.COINS));
        }
        for (int row = 0; row < CelesteSpecialInventory.AMMO_SLOT_COUNT; row++) {
            addSlot(new CelesteSpecialSlot(specialInventory, CelesteSpecialInventory.AMMO_SLOT_START + row, baseX + CelesteSpecialInventory.SLOT_SPACING, baseY + row * CelesteSpecialInventory.SLOT_SPACING, CelesteSpecialSlot.Type.AMMO));
        }
    }

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void celeste$quickMoveSpecialStack(Player player, int slotIndex, CallbackInfoReturnable<ItemStack> cir) {
        // Out-of-range indices fall through to vanilla.
        if (slotIndex < 0 || slotIndex >= slots.size())
            return;

        Slot slot = slots.get(slotIndex);
        if (!slot.hasItem())
            return;

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (slot instanceof CelesteSpecialSlot) {
            // Stacks leaving a special slot go to the main inventory and hotbar span, from
            // INV_SLOT_START up to but not including SHIELD_SLOT. If nothing fits, vanilla handles
            // the click.
            if (!moveItemStackTo(stack, InventoryMenu.INV_SLOT_START, InventoryMenu.SHIELD_SLOT, false))
                return;
        } else if (CelesteSpecialInventory.isCoin(stack)) {
            // Coins shift-clicked from the player's own inventory return the original copy as soon
            // as the move succeeds. They skip the setByPlayer and setChanged step below.
            if (slot.container == player.getInventory()) {
                boolean moved = celeste$usesAutomaticCoinConversion(player)
                        ? CoinEconomy.normalizePlayerCoins(player)
                        : moveToSpecialSlots(stack, CelesteSpecialSlot.Type.COINS);
                if (!moved)
                    return;
                slot.onTake(player, stack);
                cir.setReturnValue(original);
                return;
            }
            // Coins from another container are either absorbed through CoinEconomy or moved into
            // coin slots, then finish through the shared path below.
            boolean moved = celeste$usesAutomaticCoinConversion(player)
                    ? CoinEconomy.absorbIncomingCoins(player, stack)
                    : moveToSpecialSlots(stack, CelesteSpecialSlot.Type.COINS);
            if (!moved)
                return;
        } else if (CelesteSpecialInventory.isAmmo(stack)) {
            if (!moveToSpecialSlots(stack, CelesteSpecialSlot.Type.AMMO))
                return;
        } else {
            return;
        }

        // An emptied source slot is cleared, with the original passed as its previous contents.
        // Otherwise the slot is only marked changed.
        if (stack.isEmpty())
            slot.setByPlayer(ItemStack.EMPTY, original);
        else
            slot.setChanged();
        // An unchanged count means nothing moved, so EMPTY is returned.
        if (stack.getCount() == original.getCount()) {
            cir.setReturnValue(ItemStack.EMPTY);
            return;
        }
        slot.onTake(player, stack);
        cir.setReturnValue(original);
    }

    /**
     * Finds the first and last menu index of a special slot of the given type and moves the stack
     * into that span, end exclusive. For example, coin slots at 46 to 48 give the range 46 to 49.
     * Any slot lying between them would be included, so the matching slots must stay contiguous,
     * as the constructor adds them. Returns false when there are none.
     */
    private boolean moveToSpecialSlots(ItemStack stack, CelesteSpecialSlot.Type type) {
        int first = -1;
        int last = -1;
        for (int menuIndex = 0; menuIndex < slots.size(); menuIndex++) {
            if (slots.get(menuIndex) instanceof CelesteSpecialSlot specialSlot && specialSlot.type() == type) {
                if (first < 0)
                    first = menuIndex;
                last = menuIndex;
            }
        }
        return first >= 0 && moveItemStackTo(stack, first, last + 1, false);
    }

    /**
     * The client reads the common config and the server reads the server config, so each side
     * decides with its own setting.
     */
    private static boolean celeste$usesAutomaticCoinConversion(Player player) {
        return player.level().isClientSide
                ? CommonConfig.AUTO_COIN_CONVERSION.get()
                : ServerConfig.AUTO_COIN_CONVERSION.get();
    }
}
