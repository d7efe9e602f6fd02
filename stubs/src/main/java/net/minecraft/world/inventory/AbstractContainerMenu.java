// Stand-in for Minecraft's AbstractContainerMenu (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    protected static void checkContainerSize(Container container, int minSize) {
        if (container.getContainerSize() < minSize) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + minSize);
        }
    }

    protected static void checkContainerDataCount(ContainerData data, int minSize) {
        if (data.getCount() < minSize) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + minSize);
        }
    }

    public MenuType<?> getType() {
        return this.menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = this.slots.size();
        this.slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        this.dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            this.addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    public void setData(int id, int data) {
        this.dataSlots.get(id).set(data);
    }

    public Slot getSlot(int slotId) {
        return this.slots.get(slotId);
    }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : this.slots) {
            items.add(slot.getItem());
        }
        return items;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /**
     * Sends every slot and the carried stack on each call, with no check for what changed and
     * nothing for the data slots; the game's version compares against remembered copies and sends
     * only changed slots, the carried stack and data values.
     */
    public void broadcastChanges() {
        if (this.synchronizer != null) {
            this.synchronizer.sendContents(this, this.getItems(), this.carried);
        }
    }

    /**
     * Empty in this stub, unlike the game, where this sends the full set of slots, the carried
     * stack and the data slots to the synchronizer.
     */
    public void broadcastFullState() {
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    public ItemStack getCarried() {
        return this.carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public void slotsChanged(Container container) {
        this.broadcastChanges();
    }

    /**
     * The state id is ignored in this stub, while the game also stores it as the menu's state id.
     */
    public void setItem(int slotId, int stateId, ItemStack stack) {
        this.getSlot(slotId).set(stack);
    }

    /**
     * Only QUICK_MOVE, PICKUP, SWAP and THROW are handled here; CLONE, QUICK_CRAFT and PICKUP_ALL
     * do nothing, whereas the game handles all of them.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= this.slots.size()) {
                return;
            }
            Slot slot = this.slots.get(slotId);
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack moved = this.quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = this.quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!this.carried.isEmpty()) {
                    ItemStack dropped = button == 0 ? this.carried : this.carried.split(1);
                    if (button == 0) {
                        this.carried = ItemStack.EMPTY;
                    }
                    player.drop(dropped, true);
                }
                return;
            }
            if (slotId < 0 || slotId >= this.slots.size()) {
                return;
            }
            this.pickup(this.slots.get(slotId), button, player);
        } else if (clickType == ClickType.SWAP) {
            if (slotId < 0 || slotId >= this.slots.size()) {
                return;
            }
            Slot slot = this.slots.get(slotId);
            Inventory inventory = player.getInventory();
            ItemStack hotbar = inventory.getItem(button);
            ItemStack inSlot = slot.getItem();
            if (hotbar.isEmpty() && inSlot.isEmpty()) {
                return;
            }
            if (!inSlot.isEmpty() && !slot.mayPickup(player)) {
                return;
            }
            if (!hotbar.isEmpty() && !slot.mayPlace(hotbar)) {
                return;
            }
            // A hotbar stack larger than the slot's limit is placed whole here; the game splits it
            // to the slot's maximum and keeps the rest in the inventory.
            inventory.setItem(button, inSlot);
            slot.setByPlayer(hotbar, inSlot);
            if (!inSlot.isEmpty()) {
                slot.onTake(player, inSlot);
            }
        } else if (clickType == ClickType.THROW) {
            if (slotId < 0 || slotId >= this.slots.size() || !this.carried.isEmpty()) {
                return;
            }
            Slot slot = this.slots.get(slotId);
            ItemStack taken = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
            if (!taken.isEmpty()) {
                player.drop(taken, true);
            }
        }
    }

    /**
     * Unlike the game, no item click overrides, such as a bundle taking or giving items, are tried
     * before these pickup rules.
     */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!this.carried.isEmpty()) {
                int amount = button == 0 ? this.carried.getCount() : 1;
                this.carried = slot.safeInsert(this.carried, amount);
            }
        } else if (slot.mayPickup(player)) {
            if (this.carried.isEmpty()) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                this.carried = slot.safeTake(amount, Integer.MAX_VALUE, player);
            } else if (slot.mayPlace(this.carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, this.carried)) {
                    int amount = button == 0 ? this.carried.getCount() : 1;
                    this.carried = slot.safeInsert(this.carried, amount);
                } else if (this.carried.getCount() <= slot.getMaxStackSize(this.carried)) {
                    ItemStack previous = inSlot;
                    slot.setByPlayer(this.carried, previous);
                    slot.onTake(player, previous);
                    this.carried = previous;
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, this.carried)) {
                int room = this.carried.getMaxStackSize() - this.carried.getCount();
                if (room > 0) {
                    ItemStack taken = slot.safeTake(inSlot.getCount(), room, player);
                    this.carried.grow(taken.getCount());
                }
            }
        }
        slot.setChanged();
    }

    public void removed(Player player) {
        if (!this.carried.isEmpty()) {
            if (!player.getInventory().add(this.carried)) {
                player.drop(this.carried, false);
            }
            this.carried = ItemStack.EMPTY;
        }
    }

    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.isStackable()) {
            int i = reverseDirection ? endIndex - 1 : startIndex;
            while (!stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex)) {
                Slot slot = this.slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int max = slot.getMaxStackSize(target);
                    int total = target.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            int i = reverseDirection ? endIndex - 1 : startIndex;
            while (reverseDirection ? i >= startIndex : i < endIndex) {
                Slot slot = this.slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        return moved;
    }
}
