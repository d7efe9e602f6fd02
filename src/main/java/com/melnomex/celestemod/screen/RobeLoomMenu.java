/*
 * Menu for a loom variant that crafts from four ingredient slots into one result slot, with a
 * selectable recipe list and a switch to the vanilla loom. Any change to the inputs runs
 * updateResult, which finds the matching recipe, moves the synced selection to it and fills the
 * result slot. Taking the result consumes the inputs through the recipe while the consuming flag
 * is set, then recomputes once. Slot indexes run inputs 0–3, result 4, main inventory 5–31 and
 * hotbar 32–40.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.recipe.RobeLoomRecipe;
import com.melnomex.celestemod.recipe.RobeLoomRecipes;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public final class RobeLoomMenu extends AbstractContainerMenu {
    /**
     * Button ids placed above the recipe indexes, so clickMenuButton can tell them apart from a
     * recipe selection.
     */
    public static final int BUTTON_OPEN_ROBES = 250;
    public static final int BUTTON_OPEN_BANNERS = 251;
    public static final Component TITLE = Component.translatable("container.celestemod.robe_loom");
    public static final int INPUT_COUNT = 4;
    public static final int RESULT_SLOT = 4;
    public static final int INVENTORY_START = 5;
    public static final int HOTBAR_START = INVENTORY_START + 27;
    public static final int INVENTORY_END = HOTBAR_START + 9;

    private final ContainerLevelAccess access;
    private final Container inputs;
    private final ResultContainer result = new ResultContainer();
    /**
     * Selected recipe index, synced to the client through addDataSlot; starts at 0.
     */
    private final DataSlot selected = DataSlot.standalone();
    private Optional<RobeLoomRecipe> currentRecipe = Optional.empty();
    /**
     * True while a recipe consumes inputs, so each input change during consumption skips
     * updateResult.
     */
    private boolean consuming;

    public RobeLoomMenu(int containerId, Inventory inventory) {
        // Client constructor; with ContainerLevelAccess.NULL, stillValid checks no block and
        // removed has no level to return the inputs in.
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public RobeLoomMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(ModMenuTypes.ROBE_LOOM.get(), containerId);
        this.access = access;
        // Routes every input change to slotsChanged so the result stays in step with the
        // ingredients.
        this.inputs = new SimpleContainer(INPUT_COUNT) {
            @Override
            public void setChanged() {
                super.setChanged();
                slotsChanged(this);
            }
        };

        for (int i = 0; i < INPUT_COUNT; i++) {
            addSlot(new Slot(inputs, i, 20 + i * 18, 39) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return RobeLoomRecipes.isIngredient(stack);
                }
            });
        }
        addSlot(new Slot(result, 0, 134, 39) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return canTakeResult(player);
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Inputs are consumed here on every take, whether by click or by quick move.
                consumeResult(player);
                super.onTake(player, stack);
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 112 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 170));
        }
        addDataSlot(selected);
        updateResult();
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Blocks.LOOM);
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == inputs && !consuming) updateResult();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Gives the ingredients back to the player; on the client the NULL access runs nothing.
        access.execute((level, pos) -> clearContainer(player, inputs));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (!player.isAlive() || player.isSpectator() || !stillValid(player)) return false;
        // Switching to banners runs only on the server: it closes this menu and opens the vanilla
        // loom at the same block. The client still returns true.
        if (id == BUTTON_OPEN_BANNERS) {
            if (!player.level().isClientSide) {
                player.closeContainer();
                player.openMenu(new SimpleMenuProvider(
                        (menuId, inventory, owner) -> new LoomMenu(menuId, inventory, access),
                        Component.translatable("container.loom")));
            }
            return true;
        }
        // Any other id must be a recipe index; e.g. with 5 recipes, ids 0–4 select and 5 is
        // rejected.
        if (id < 0 || id >= RobeLoomRecipes.ALL.size()) return false;
        selected.set(id);
        // Pushes the new selection to the client at once.
        broadcastChanges();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(slotIndex);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // The result goes to the inventory starting from the hotbar end; onQuickCraft and the
        // onTake call below then trigger consumption.
        if (slotIndex == RESULT_SLOT) {
            if (!moveItemStackTo(stack, INVENTORY_START, INVENTORY_END, true)) return ItemStack.EMPTY;
            slot.onQuickCraft(stack, original);
        } else if (slotIndex < RESULT_SLOT) {
            if (!moveItemStackTo(stack, INVENTORY_START, INVENTORY_END, false)) return ItemStack.EMPTY;
        } else if (RobeLoomRecipes.isIngredient(stack)) {
            if (!moveItemStackTo(stack, 0, INPUT_COUNT, false)) return ItemStack.EMPTY;
        } else if (slotIndex < HOTBAR_START) {
            if (!moveItemStackTo(stack, HOTBAR_START, INVENTORY_END, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, INVENTORY_START, HOTBAR_START, false)) {
            return ItemStack.EMPTY;
        }

        // When nothing moved, EMPTY is returned so the caller's quick-move loop stops.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // The result slot is left out of double-click collection.
        return slot.container != result && super.canTakeItemForPickAll(stack, slot);
    }

    public int selectedRecipeIndex() {
        // Clamped so an out-of-range synced value still names a recipe, e.g. 9 with 4 recipes
        // gives 3.
        return Math.clamp(selected.get(), 0, RobeLoomRecipes.ALL.size() - 1);
    }

    public RobeLoomRecipe selectedRecipe() {
        return RobeLoomRecipes.ALL.get(selectedRecipeIndex());
    }

    public Optional<RobeLoomRecipe> currentRecipe() {
        return currentRecipe;
    }

    private boolean canTakeResult(Player player) {
        // The result can be taken only while the current recipe still matches the inputs.
        return player.isAlive() && !player.isSpectator() && stillValid(player)
                && currentRecipe.filter(recipe -> recipe.matches(inputs)).isPresent();
    }

    private void consumeResult(Player player) {
        consuming = true;
        boolean consumed;
        try {
            // No current recipe counts as not consumed.
            consumed = currentRecipe.map(recipe -> recipe.consume(inputs)).orElse(false);
        } finally {
            consuming = false;
        }

        // The sound plays on the server at the loom's position; passing null as the player means
        // the taker hears it too.
        if (consumed && !player.level().isClientSide) {
            access.execute((level, pos) -> level.playSound(
                    null, pos, SoundEvents.UI_LOOM_TAKE_RESULT, SoundSource.BLOCKS, 0.8F, 1.0F));
        }
        updateResult();
    }

    private void updateResult() {
        currentRecipe = RobeLoomRecipes.findMatching(inputs);
        // A matching recipe overrides the player's selection with its own index.
        currentRecipe.ifPresent(recipe -> selected.set(RobeLoomRecipes.ALL.indexOf(recipe)));
        // Empties the result slot when nothing matches; broadcastChanges then syncs both the slot
        // and the selection.
        result.setItem(0, currentRecipe.map(RobeLoomRecipe::resultStack).orElse(ItemStack.EMPTY));
        broadcastChanges();
    }
}
