/*
 * Sets up the hellforge container menu. It holds four forge slots backed by the given Container,
 * then the player's 27 main-inventory and 9 hotbar slots, plus four synced values from
 * ContainerData. The two-argument constructor supplies an empty container and data store of the
 * required sizes. quickMoveStack routes shift-clicks between the forge range and the player
 * ranges. The progress getters turn the synced ints into 0..1 fractions.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.blocks.entity.HellforgeBlockEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slots: primary input 0, reinforcement input 1, fuel 2, result 3, main inventory 4-30, hotbar
 * 31-39. Data 0..3 are the lit time, lit duration, cooking progress and cooking total.
 */
public class HellforgeMenu extends AbstractContainerMenu {
    /**
     * Menu index ranges follow from the add order below: forge 0-3, main inventory from 4, hotbar
     * from 31, with INVENTORY_END 40 as the exclusive bound that moveItemStackTo expects.
     */
    private static final int CONTAINER_SIZE = 4;
    private static final int INVENTORY_START = CONTAINER_SIZE;
    private static final int HOTBAR_START = INVENTORY_START + 27;
    private static final int INVENTORY_END = HOTBAR_START + 9;

    private final Container container;
    private final ContainerData data;

    public HellforgeMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(CONTAINER_SIZE), new SimpleContainerData(4));
    }

    public HellforgeMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(ModMenuTypes.HELLFORGE.get(), containerId);
        // Both checks throw before any slot is added if the backing container has fewer than 4
        // slots or the data has fewer than 4 values.
        checkContainerSize(container, CONTAINER_SIZE);
        checkContainerDataCount(data, 4);
        this.container = container;
        this.data = data;

        // The forge slots are added first so that menu indices 0-3 line up with CONTAINER_SIZE and
        // the ranges used by quickMoveStack.
        addSlot(new Slot(container, HellforgeBlockEntity.SLOT_PRIMARY_INPUT, 44, 17));
        addSlot(new Slot(container, HellforgeBlockEntity.SLOT_REINFORCEMENT_INPUT, 80, 17));
        // Placement into the fuel slot defers to the container's own canPlaceItem rule for
        // SLOT_FUEL.
        addSlot(new Slot(container, HellforgeBlockEntity.SLOT_FUEL, 62, 53) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return container.canPlaceItem(HellforgeBlockEntity.SLOT_FUEL, stack);
            }
        });
        // The result slot only gives items out; neither clicks nor shift-moves can put anything
        // into it.
        addSlot(new Slot(container, HellforgeBlockEntity.SLOT_RESULT, 124, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Player inventory indices 9-35 form the main grid at x 8+18·column and y
                // 84+18·row. For example, row 2, column 8 is index 35, drawn at (152, 120).
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Inventory indices 0-8 are the hotbar, on a single row at y 142.
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }
        // Registers the four values for server-to-client sync, so the getters below read current
        // numbers on the client.
        addDataSlots(data);
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // Out-of-range indices, such as the ones used for clicks outside the window, move nothing.
        if (slotIndex < 0 || slotIndex >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(slotIndex);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // moveItemStackTo shrinks stack in place, so original keeps the pre-move copy for the
        // count check and the return value.
        ItemStack original = stack.copy();

        if (slotIndex < CONTAINER_SIZE) {
            // Forge slots empty into the player inventory, the result from the hotbar end first.
            if (!moveItemStackTo(stack, INVENTORY_START, INVENTORY_END, slotIndex == HellforgeBlockEntity.SLOT_RESULT)) {
                return ItemStack.EMPTY;
            }
            // The slot gets the stacks from before and after the move so it can react to the
            // amount taken out.
            slot.onQuickCraft(stack, original);
        } else if (container.canPlaceItem(HellforgeBlockEntity.SLOT_FUEL, stack)
                && moveItemStackTo(stack, HellforgeBlockEntity.SLOT_FUEL, HellforgeBlockEntity.SLOT_FUEL + 1, false)) {
            // Fuel goes to the fuel slot first; what does not fit falls through to the inputs below.
        } else if (!moveItemStackTo(stack, HellforgeBlockEntity.SLOT_PRIMARY_INPUT, HellforgeBlockEntity.SLOT_FUEL, false)) {
            // Neither the fuel slot nor the inputs accepted it. Items then move from the main grid
            // to the hotbar, or from the hotbar to the main grid.
            if (slotIndex < HOTBAR_START) {
                if (!moveItemStackTo(stack, HOTBAR_START, INVENTORY_END, false)) return ItemStack.EMPTY;
            } else if (!moveItemStackTo(stack, INVENTORY_START, HOTBAR_START, false)) {
                return ItemStack.EMPTY;
            }
        }

        // Nothing moved. Returning EMPTY ends the caller's loop of repeated quick moves for this
        // click.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        // A fully moved stack clears the slot; a partly moved one only marks it changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // onTake runs after every successful move, so slot-specific take handling also sees
        // shift-clicks.
        slot.onTake(player, stack);
        return original;
    }

    public boolean isLit() {
        // The forge counts as lit while its remaining lit time is above 0.
        return data.get(HellforgeBlockEntity.DATA_LIT_TIME) > 0;
    }

    /** Remaining burn as 0..1; a duration of 0 counts as 200 ticks, like the furnace. */
    public float getLitProgress() {
        int duration = data.get(HellforgeBlockEntity.DATA_LIT_DURATION);
        // The substitute also prevents a division by zero. For example, lit time 100 with duration
        // 0 gives 100/200 = 0.5, and with duration 400 it gives 0.25.
        if (duration == 0) duration = 200;
        return Mth.clamp((float) data.get(HellforgeBlockEntity.DATA_LIT_TIME) / duration, 0.0F, 1.0F);
    }

    /** Cooking progress as 0..1; 0 while nothing cooks. */
    public float getBurnProgress() {
        int progress = data.get(HellforgeBlockEntity.DATA_COOKING_PROGRESS);
        int total = data.get(HellforgeBlockEntity.DATA_COOKING_TOTAL_TIME);
        // Testing total first avoids a division by zero. For example, progress 50 of total 200
        // gives 0.25, and progress 300 of 200 is clamped to 1.0.
        return total != 0 && progress != 0 ? Mth.clamp((float) progress / total, 0.0F, 1.0F) : 0.0F;
    }
}
