// Stand-in for Minecraft's AnvilMenu (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final Container inputSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            AnvilMenu.this.slotsChanged(this);
        }
    };
    private final ResultContainer resultSlots = new ResultContainer();

    public AnvilMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.NULL);
    }

    public AnvilMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        // The menu type is null in this stub, while the game's anvil menu reports its own anvil
        // menu type.
        super(null, containerId);
        this.access = access;
        for (int i = 0; i < 2; i++) {
            this.addSlot(new Slot(this.inputSlots, i, 30 + i % 2 * 18, 17 + i / 2 * 18));
        }
        // Taking the result here only clears both inputs; the game also charges the level cost and
        // may damage the anvil block.
        this.addSlot(new Slot(this.resultSlots, 0, 124, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                AnvilMenu.this.inputSlots.setItem(0, ItemStack.EMPTY);
                AnvilMenu.this.inputSlots.setItem(1, ItemStack.EMPTY);
                super.onTake(player, stack);
            }
        });
        this.addPlayerSlots(playerInventory, 84);
    }

    /**
     * The game's repair by combining: two damageable stacks of the same item give the first with
     * the durability of both plus 12% of the maximum (no enchantments, no level cost).
     */
    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container != this.inputSlots) {
            return;
        }
        ItemStack left = this.inputSlots.getItem(0);
        ItemStack right = this.inputSlots.getItem(1);
        ItemStack result = ItemStack.EMPTY;
        if (!left.isEmpty() && left.isDamageableItem() && left.isDamaged() && ItemStack.isSameItem(left, right)) {
            int max = left.getMaxDamage();
            int remaining = max - left.getDamageValue() + max - right.getDamageValue() + max * 12 / 100;
            result = left.copy();
            result.setDamageValue(Math.max(0, max - remaining));
        }
        this.resultSlots.setItem(0, result);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= this.slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int inventoryStart = this.slots.size() - 36;
        boolean moved = index < inventoryStart
                ? this.moveItemStackTo(stack, inventoryStart, this.slots.size(), true)
                : this.moveItemStackTo(stack, 0, 2, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY, original);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        this.access.execute((level, pos) -> this.clearContainer(player, this.inputSlots));
    }

    private void addPlayerSlots(Inventory inventory, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, top + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.addSlot(new Slot(inventory, column, 8 + column * 18, top + 58));
        }
    }
}
