// Stand-in for Minecraft's CraftingMenu (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class CraftingMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final Container inputSlots = new SimpleContainer(9) {
        @Override
        public void setChanged() {
            super.setChanged();
            CraftingMenu.this.slotsChanged(this);
        }
    };
    private final ResultContainer resultSlots = new ResultContainer();

    public CraftingMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.NULL);
    }

    public CraftingMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        // The menu type is null in this stub, unlike the game's crafting menu type.
        super(null, containerId);
        this.access = access;
        // As in the game: the result is slot 0, the grid slots 1-9, then the player's inventory.
        this.addSlot(new Slot(this.resultSlots, 0, 124, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player taker, ItemStack stack) {
                CraftingMenu.this.takeResult(taker, stack);
                super.onTake(taker, stack);
            }
        });
        for (int i = 0; i < 9; i++) {
            this.addSlot(new Slot(this.inputSlots, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
        }
        this.addPlayerSlots(playerInventory, 84);
    }

    private CraftingInput craftInput() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            items.add(this.inputSlots.getItem(i));
        }
        return CraftingInput.of(3, 3, items);
    }

    /** The game's grid update: the first crafting recipe that matches fills the result slot (server side). */
    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container != this.inputSlots) {
            return;
        }
        // Unlike the game, the result is set without checking whether the player may use the
        // recipe and without sending the result slot to the client.
        this.access.execute((level, pos) -> {
            CraftingInput input = this.craftInput();
            this.resultSlots.setItem(0, level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                    .map(recipe -> recipe.value().assemble(input, level.registryAccess()))
                    .orElse(ItemStack.EMPTY));
        });
    }

    /** Taking the result posts ItemCraftedEvent and uses one of each grid stack, leaving the recipe's remainders. */
    private void takeResult(Player taker, ItemStack crafted) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(taker, crafted, this.inputSlots));
        this.access.execute((level, pos) -> {
            CraftingInput input = this.craftInput();
            NonNullList<ItemStack> remaining = level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                    .map(recipe -> recipe.value().getRemainingItems(input))
                    .orElse(null);
            for (int i = 0; i < 9; i++) {
                ItemStack stack = this.inputSlots.getItem(i);
                ItemStack remainder = remaining == null ? ItemStack.EMPTY : remaining.get(i);
                if (!stack.isEmpty()) {
                    stack.shrink(1);
                }
                // The game first merges a remainder into a grid stack of the same item and
                // components; here a remainder only fills an emptied slot or goes to the inventory
                // or the ground.
                if (!remainder.isEmpty()) {
                    if (stack.isEmpty()) {
                        this.inputSlots.setItem(i, remainder);
                    } else if (!taker.getInventory().add(remainder)) {
                        taker.drop(remainder, false);
                    }
                }
            }
            this.inputSlots.setChanged();
        });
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
                : this.moveItemStackTo(stack, 1, 10, false);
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
        return stillValid(this.access, player, Blocks.CRAFTING_TABLE);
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
