/*
 * Runs a six-input crafting grid with one output slot on both the server and the client. Any edit
 * to the input container goes through slotsChanged to updateResult, which looks up a matching
 * recipe, caches it in currentRecipe and puts its result stack into the result slot.
 * consumeCurrentRecipe applies that cached recipe to the inputs, plays the anvil sound on the
 * server, and then recomputes the result. Button BUTTON_OPEN_REPAIR swaps this menu for
 * LeadAnvilRepairMenu, passing on the same level access and craft title. Closing the menu hands
 * the input items back to the player.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.recipe.LeadAnvilRecipe;
import com.melnomex.celestemod.recipe.LeadAnvilRecipes;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class LeadAnvilMenu extends AbstractContainerMenu {
    /**
     * Menu button ids sent from the screen through handleInventoryButtonClick; LeadAnvilRepairMenu
     * uses BUTTON_OPEN_CRAFT to switch back here.
     */
    public static final int BUTTON_OPEN_REPAIR = 200;
    public static final int BUTTON_OPEN_CRAFT = 201;
    public static final String CRAFT_TITLE_KEY = "container.celestemod.anvil";
    public static final String LEAD_CRAFT_TITLE_KEY = "block.celestemod.lead_anvil";
    public static final String REPAIR_TITLE_KEY = "container.celestemod.lead_anvil.repair_title";
    public static final Component CRAFT_TITLE = Component.translatable(CRAFT_TITLE_KEY);
    public static final Component LEAD_CRAFT_TITLE = Component.translatable(LEAD_CRAFT_TITLE_KEY);
    public static final Component REPAIR_TITLE = Component.translatable(REPAIR_TITLE_KEY);

    /**
     * Slot indices follow the addSlot order in the constructor: 0–5 are inputs, 6 is the result,
     * 7–33 are the main inventory and 34–42 are the hotbar. Each END is exclusive, so HOTBAR_END
     * is 43, the total slot count.
     */
    private static final int INPUT_SLOT_COUNT = 6;
    private static final int RESULT_SLOT = INPUT_SLOT_COUNT;
    private static final int PLAYER_INVENTORY_START = RESULT_SLOT + 1;
    private static final int PLAYER_INVENTORY_END = PLAYER_INVENTORY_START + 27;
    private static final int HOTBAR_START = PLAYER_INVENTORY_END;
    private static final int HOTBAR_END = HOTBAR_START + 9;

    private final ContainerLevelAccess access;
    private final Component craftTitle;
    private final Container inputSlots;
    private final ResultContainer resultSlots = new ResultContainer();
    /**
     * Recipe matched against the current inputs, kept in step with them by updateResult.
     */
    private Optional<LeadAnvilRecipe> currentRecipe = Optional.empty();

    /**
     * Client-side constructor: the NULL access makes stillValid fall back to true and makes
     * removed skip returning items, because there is no level or position.
     */
    public LeadAnvilMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public LeadAnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        this(containerId, inventory, access, CRAFT_TITLE);
    }

    public LeadAnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access, Component craftTitle) {
        super(ModMenuTypes.LEAD_ANVIL.get(), containerId);
        this.access = access;
        this.craftTitle = craftTitle;
        // Overriding setChanged routes every input edit into slotsChanged, so the result is
        // recomputed whenever a slot's contents change.
        this.inputSlots = new SimpleContainer(INPUT_SLOT_COUNT) {
            @Override
            public void setChanged() {
                super.setChanged();
                slotsChanged(this);
            }
        };

        addSlot(new Slot(inputSlots, 0, 20, 25));
        addSlot(new Slot(inputSlots, 1, 38, 25));
        addSlot(new Slot(inputSlots, 2, 56, 25));
        addSlot(new Slot(inputSlots, 3, 20, 43));
        addSlot(new Slot(inputSlots, 4, 38, 43));
        addSlot(new Slot(inputSlots, 5, 56, 43));
        // The result slot is given this menu so it can reach getCurrentRecipe and
        // consumeCurrentRecipe.
        addSlot(new LeadAnvilResultSlot(this, resultSlots, 0, 116, 35));

        addInventorySlots(inventory);
        // Computes the result once at construction, after all slots exist, so an empty grid starts
        // with an empty or matching result.
        updateResult();
    }

    @Override
    public boolean stillValid(Player player) {
        // The default true applies when access has no level, as with the client constructor.
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(BlockTags.ANVIL)
                && player.canInteractWithBlock(pos, 4.0D), true);
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        // Only input changes recompute; updateResult writes to resultSlots, and reacting to that
        // container would have no purpose.
        if (container == inputSlots) {
            updateResult();
        }
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Runs only when access has a real level, so the inputs are returned on the server side
        // and not duplicated on the client.
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The reopen happens only on the server. Returning true on both sides marks the click as
        // handled.
        if (id == BUTTON_OPEN_REPAIR) {
            if (!player.level().isClientSide()) {
                player.closeContainer();
                player.openMenu(new SimpleMenuProvider(
                        (containerId, inventory, ignored) -> new LeadAnvilRepairMenu(containerId, inventory, access, craftTitle),
                        REPAIR_TITLE));
            }
            return true;
        }
        return super.clickMenuButton(player, id);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        ItemStack clicked = ItemStack.EMPTY;
        Slot slot = slots.get(slotIndex);
        if (slot == null || !slot.hasItem()) {
            return clicked;
        }

        ItemStack stack = slot.getItem();
        clicked = stack.copy();

        // Result quick-move is all-or-nothing: if canMoveEntireResult finds too little room,
        // nothing moves and the inputs are not consumed.
        if (slotIndex == RESULT_SLOT) {
            if (!canMoveEntireResult(stack)) {
                return ItemStack.EMPTY;
            }

            // moveItemStackTo may move only part of the stack and returns false once nothing more
            // fits. Filling from the hotbar end backwards (reverse true) repeats until the stack
            // is empty.
            while (!stack.isEmpty()) {
                if (!moveItemStackTo(stack, PLAYER_INVENTORY_START, HOTBAR_END, true)) {
                    return ItemStack.EMPTY;
                }
            }
            slot.onQuickCraft(stack, clicked);
        } else if (slotIndex < INPUT_SLOT_COUNT) {
            if (!moveItemStackTo(stack, PLAYER_INVENTORY_START, HOTBAR_END, false)) {
                return ItemStack.EMPTY;
            }
        } else if (LeadAnvilRecipes.isCraftingIngredient(stack)) {
            if (!moveItemStackTo(stack, 0, INPUT_SLOT_COUNT, false)) {
                return ItemStack.EMPTY;
            }
        } else if (slotIndex >= PLAYER_INVENTORY_START && slotIndex < PLAYER_INVENTORY_END) {
            if (!moveItemStackTo(stack, HOTBAR_START, HOTBAR_END, false)) {
                return ItemStack.EMPTY;
            }
        } else if (slotIndex >= HOTBAR_START && slotIndex < HOTBAR_END) {
            if (!moveItemStackTo(stack, PLAYER_INVENTORY_START, PLAYER_INVENTORY_END, false)) {
                return ItemStack.EMPTY;
            }
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        // Returning EMPTY when nothing moved tells the caller to stop repeating the quick-move.
        if (stack.getCount() == clicked.getCount()) {
            return ItemStack.EMPTY;
        }

        slot.onTake(player, stack);
        return clicked;
    }

    /**
     * Simulates the placement over all 36 player slots without changing them. Example: a result of
     * 5 with one slot holding 62 of the same item (max 64) gives room 2, leaving 3; an empty slot
     * then gives room 64, and the check returns true. Math.max keeps an overfull slot from adding
     * room.
     */
    private boolean canMoveEntireResult(ItemStack result) {
        int remaining = result.getCount();
        for (int index = PLAYER_INVENTORY_START; index < HOTBAR_END; index++) {
            Slot destination = slots.get(index);
            if (!destination.mayPlace(result)) {
                continue;
            }

            ItemStack stored = destination.getItem();
            if (!stored.isEmpty() && !ItemStack.isSameItemSameComponents(result, stored)) {
                continue;
            }

            int room = Math.max(0, destination.getMaxStackSize(result) - stored.getCount());
            remaining -= Math.min(remaining, room);
            if (remaining == 0) {
                return true;
            }
        }
        return false;
    }

    public Optional<LeadAnvilRecipe> getCurrentRecipe() {
        return currentRecipe;
    }

    /**
     * Does nothing when no recipe matches. updateResult runs after consumption, so the result
     * shows what the remaining inputs can make.
     */
    public void consumeCurrentRecipe(Player player) {
        currentRecipe.ifPresent(recipe -> {
            recipe.consume(inputSlots);
            if (!player.level().isClientSide()) {
                access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.9F, 1.0F));
            }
            updateResult();
        });
    }

    private void updateResult() {
        currentRecipe = LeadAnvilRecipes.findMatching(inputSlots);
        // With no match the result slot is cleared to EMPTY.
        resultSlots.setItem(0, currentRecipe.map(LeadAnvilRecipe::resultStack).orElse(ItemStack.EMPTY));
        // Syncs the changed slot contents to the listening client.
        broadcastChanges();
    }

    /**
     * Main rows use inventory indices 9–35 and the hotbar uses 0–8, at 18-pixel spacing. Example:
     * row 1, col 2 is index 20 at (44, 102); the hotbar sits at y 142.
     */
    private void addInventorySlots(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }
}
