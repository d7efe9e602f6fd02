/*
 * Container menu that lets a player move coins between a 27-slot bank, their inventory and the
 * coin part of a wallet, while the piggy bank item that opened it stays in hand. Menu slot indexes
 * run bank 0–26, main inventory 27–53, hotbar 54–62, then wallet slots from 63. The hand slot the
 * menu was opened from is recorded together with the exact stack in it, and stillValid checks both
 * before every click and quick move. The slot itself is locked against clicks, number-key swaps,
 * quick moves and double-click collection, and closing sets a flag that makes stillValid fail from
 * then on.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.items.custom.PiggyBankItem;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventory;
import com.melnomex.celestemod.mechanics.inventory.CelesteSpecialInventoryAccess;
import com.melnomex.celestemod.mechanics.inventory.PiggyBankStorage;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class PiggyBankMenu extends AbstractContainerMenu {
    /**
     * Slot index boundaries used by quickMoveStack; each END is exclusive. Example: HOTBAR_START
     * is 27 + 27 = 54 and INVENTORY_END is 54 + 9 = 63, so the wallet starts at index 63.
     */
    public static final int BANK_SLOT_COUNT = 27;
    public static final int INVENTORY_START = BANK_SLOT_COUNT;
    public static final int HOTBAR_START = INVENTORY_START + 27;
    public static final int INVENTORY_END = HOTBAR_START + 9;
    public static final int WALLET_START = INVENTORY_END;
    public static final int WALLET_END = WALLET_START + CelesteSpecialInventory.COIN_SLOT_COUNT;
    /**
     * Screen position of the first wallet slot; coin slots stack downward from here and ammo slots
     * sit one 18-pixel column to the right.
     */
    public static final int WALLET_X = 183;
    public static final int WALLET_Y = 12;

    private final Player owner;
    private final Inventory inventory;
    private final Container contents;
    private final int sourceSlot;
    /**
     * The stack found in the hand slot when the menu opened, kept by reference so the server can
     * tell whether it was replaced.
     */
    private final ItemStack key;
    /**
     * Set by removed; once true, stillValid returns false, so clicks arriving after close are
     * ignored.
     */
    private boolean closed;

    /**
     * Client-side factory: the server writes the hand slot index as a VarInt, and it must be read
     * back in that same format.
     */
    public static PiggyBankMenu fromNetwork(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        return new PiggyBankMenu(containerId, inventory, buffer.readVarInt());
    }

    public PiggyBankMenu(int containerId, Inventory inventory, int sourceSlot) {
        super(ModMenuTypes.PIGGY_BANK.get(), containerId);
        // Only hotbar slots 0–8 or the offhand slot are accepted; && binds tighter than ||, so 12
        // throws while 4 and the offhand index pass.
        if (sourceSlot < 0 || sourceSlot >= 9 && sourceSlot != Inventory.SLOT_OFFHAND) {
            throw new IllegalArgumentException("Piggy bank must be opened from a hand");
        }
        this.owner = inventory.player;
        this.inventory = inventory;
        this.sourceSlot = sourceSlot;
        this.key = inventory.getItem(sourceSlot);
        this.contents = PiggyBankStorage.open(owner);

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Bank slots accept coins only; index column + row * 9 fills the 27 storage slots
                // row by row.
                addSlot(new Slot(contents, column + row * 9, 8 + column * 18, 18 + row * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return CelesteSpecialInventory.isCoin(stack);
                    }
                });
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Offset by 9 because player inventory indexes 0–8 are the hotbar, which is added
                // separately below.
                addPlayerSlot(column + row * 9 + 9, 8 + column * 18, 84 + row * 18);
            }
        }

        for (int column = 0; column < 9; column++) {
            addPlayerSlot(column, 8 + column * 18, 142);
        }

        // Uses the wallet attached to the player when the player exposes one; otherwise a wallet
        // is built with create.
        var wallet = owner instanceof CelesteSpecialInventoryAccess access
                ? access.celestemod$getSpecialInventory()
                : CelesteSpecialInventory.create(owner);
        for (int slot = 0; slot < CelesteSpecialInventory.SLOT_COUNT; slot++) {
            if (CelesteSpecialInventory.isCoinSlot(slot)) {
                addSlot(new CelesteSpecialSlot(wallet, slot, WALLET_X, WALLET_Y + slot * 18, CelesteSpecialSlot.Type.COINS));
            } else {
                // Ammo slots are laid out in a second column, so their row restarts at 0 from
                // AMMO_SLOT_START. They are shown but can be neither filled nor emptied here.
                int ammoRow = slot - CelesteSpecialInventory.AMMO_SLOT_START;
                addSlot(new CelesteSpecialSlot(wallet, slot, WALLET_X + 18, WALLET_Y + ammoRow * 18, CelesteSpecialSlot.Type.AMMO) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return false;
                    }

                    @Override
                    public boolean mayPickup(Player player) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Player inventory slot that refuses placing and taking when it is the hand slot holding the
     * piggy bank, so the bank can't be moved away while the menu is open.
     */
    private void addPlayerSlot(int inventorySlot, int x, int y) {
        addSlot(new Slot(inventory, inventorySlot, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return inventorySlot != sourceSlot && super.mayPlace(stack);
            }

            @Override
            public boolean mayPickup(Player player) {
                return inventorySlot != sourceSlot && super.mayPickup(player);
            }
        });
    }

    @Override
    public boolean stillValid(Player player) {
        // On the server the stack must be the same object captured at open, not merely any piggy
        // bank; the client checks only the item type. A hotbar source must also still be the
        // selected slot, so scrolling to another slot fails the check.
        ItemStack current = inventory.getItem(sourceSlot);
        return !closed && player == owner && player.isAlive() && !player.isSpectator()
                && current.getItem() instanceof PiggyBankItem
                && (player.level().isClientSide() || current == key)
                && (sourceSlot == Inventory.SLOT_OFFHAND || inventory.selected == sourceSlot);
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (!stillValid(player)) return;
        // Clicks directly on the hand slot are dropped before vanilla handling.
        if (slotId >= 0 && slotId < slots.size()
                && slots.get(slotId).container == inventory
                && slots.get(slotId).getContainerSlot() == sourceSlot) {
            return;
        }
        // For SWAP clicks the button is the inventory index of the pressed hotbar key or the
        // offhand, so this stops a key press from swapping the piggy bank out.
        if (clickType == ClickType.SWAP && button == sourceSlot) return;
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (!stillValid(player) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // From the bank, coins fill the wallet first and any leftover goes to the player
        // inventory, filling from the hotbar end backwards. Example: 64 coins with room for 40 in
        // the wallet put 40 there and 24 in the inventory.
        if (index < INVENTORY_START) {
            boolean moved = CelesteSpecialInventory.isCoin(stack) && moveItemStackTo(stack, WALLET_START, WALLET_END, false);
            if (!stack.isEmpty()) moved |= moveItemStackTo(stack, INVENTORY_START, WALLET_START, true);
            if (!moved) return ItemStack.EMPTY;
        } else if (CelesteSpecialInventory.isCoin(stack)) {
            if (!moveItemStackTo(stack, 0, BANK_SLOT_COUNT, false)) return ItemStack.EMPTY;
        } else if (index < HOTBAR_START) {
            if (!moveItemStackTo(stack, HOTBAR_START, INVENTORY_END, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, INVENTORY_START, HOTBAR_START, false)) {
            return ItemStack.EMPTY;
        }

        // Returning EMPTY when nothing moved ends the caller's repeated quick-move loop; otherwise
        // the source slot is updated and the copy of the original stack is returned.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Double-click collection may gather from every slot except the hand slot.
        return (slot.container != inventory || slot.getContainerSlot() != sourceSlot)
                && super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public void removed(Player player) {
        closed = true;
        super.removed(player);
    }
}
