// Stand-in for Minecraft's Inventory (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Lays out 41 slots as Minecraft does (36 main, 4 armor, 1 offhand), but has no save or load for
 * its lists and no change counter, so nothing here persists an inventory or tells watchers it
 * changed.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    public Component getName() {
        return Component.translatable("container.inventory");
    }

    public Component getDisplayName() {
        return getName();
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private boolean canMerge(ItemStack existing, ItemStack stack) {
        return !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)
                && existing.getMaxStackSize() > 1 && existing.getCount() < getMaxStackSize(existing);
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (canMerge(getItem(selected), stack)) {
            return selected;
        }
        if (canMerge(getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < items.size(); i++) {
            if (canMerge(items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        if (slot == -1) {
            while (!stack.isEmpty()) {
                int target = stack.getMaxStackSize() > 1 ? getSlotWithRemainingSpace(stack) : -1;
                if (target == -1) {
                    target = getFreeSlot();
                }
                if (target == -1) {
                    break;
                }
                ItemStack existing = getItem(target);
                if (existing.isEmpty()) {
                    int moved = Math.min(stack.getCount(), getMaxStackSize(stack));
                    setItem(target, stack.copyWithCount(moved));
                    stack.shrink(moved);
                } else {
                    int moved = Math.min(stack.getCount(), getMaxStackSize(existing) - existing.getCount());
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
        } else if (getItem(slot).isEmpty()) {
            setItem(slot, stack.copy());
            stack.setCount(0);
        }
        if (!stack.isEmpty() && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        setChanged();
        return stack.getCount() < before;
    }

    private NonNullList<ItemStack> compartmentFor(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) {
                return list;
            }
            slot[0] -= list.size();
        }
        return null;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack stack : list) {
                if (!stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        int[] index = {slot};
        NonNullList<ItemStack> list = compartmentFor(index);
        return list == null ? ItemStack.EMPTY : list.get(index[0]);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        int[] index = {slot};
        NonNullList<ItemStack> list = compartmentFor(index);
        if (list == null || list.get(index[0]).isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack removed = list.get(index[0]).split(amount);
        setChanged();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        int[] index = {slot};
        NonNullList<ItemStack> list = compartmentFor(index);
        if (list == null) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = list.get(index[0]);
        list.set(index[0], ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int[] index = {slot};
        NonNullList<ItemStack> list = compartmentFor(index);
        if (list != null) {
            list.set(index[0], stack);
        }
    }

    /**
     * Empty here, whereas Minecraft's inventory bumps a change count that menus and the player use
     * to notice edits.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return !this.player.isRemoved() && player.distanceToSqr(this.player) <= 64.0;
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) {
            list.clear();
        }
    }
}
