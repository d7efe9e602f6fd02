/*
 * Runs a fuel-burning forge with four slots that turns a primary stack and a reinforcement stack
 * into a result using Hellforge recipes. serverTick drives everything: it counts down the lit
 * timer, looks up a recipe for the two input stacks, lights new fuel only when the output would
 * fit, advances cooking progress, and on completion adds the output to the result slot and shrinks
 * the inputs. setItem restarts progress when an input slot changes. dataAccess exposes the four
 * timers to HellforgeMenu. loadAdditional and saveAdditional persist the timers and slots under
 * matching keys.
 */
package com.melnomex.celestemod.blocks.entity;

import com.melnomex.celestemod.blocks.custom.HellforgeBlock;
import com.melnomex.celestemod.recipe.HellforgeRecipe;
import com.melnomex.celestemod.recipe.HellforgeRecipeInput;
import com.melnomex.celestemod.recipe.ModRecipeTypes;
import com.melnomex.celestemod.screen.HellforgeMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class HellforgeBlockEntity extends BaseContainerBlockEntity {
    /**
     * Indices into items. The result slot is filled only by burn, and canPlaceItem refuses it.
     */
    public static final int SLOT_PRIMARY_INPUT = 0;
    public static final int SLOT_REINFORCEMENT_INPUT = 1;
    public static final int SLOT_FUEL = 2;
    public static final int SLOT_RESULT = 3;

    /**
     * Ids accepted by dataAccess.get and set; getCount reports exactly these four.
     */
    public static final int DATA_LIT_TIME = 0;
    public static final int DATA_LIT_DURATION = 1;
    public static final int DATA_COOKING_PROGRESS = 2;
    public static final int DATA_COOKING_TOTAL_TIME = 3;

    /**
     * Size 4 covers slot indices 0 to 3; loadAdditional rebuilds the list at getContainerSize()
     * before reading saved stacks.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(4, ItemStack.EMPTY);

    /**
     * Drops by one each serverTick; isLit is true exactly while this is above zero. litTotalTime
     * keeps the full burn time of the fuel last lit.
     */
    private int litTimeRemaining;
    private int litTotalTime;
    private int cookingProgress;
    /**
     * Falls back to 200 ticks until a recipe's cooking time replaces it, and again after loading a
     * zero or missing value.
     */
    private int cookingTotalTime = 200;

    /**
     * CachedCheck tries the last matched recipe first before searching all Hellforge recipes.
     */
    private final RecipeManager.CachedCheck<HellforgeRecipeInput, HellforgeRecipe> quickCheck =
            RecipeManager.createCheck(ModRecipeTypes.HELLFORGE_SMELTING.get());

    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int dataId) {
            return switch (dataId) {
                // Values above Short.MAX_VALUE are scaled so the remaining-to-total ratio survives
                // the short range. For example, total 40000 and remaining 20000 report floor(20000
                // / 40000 * 32767) = 16383, against a duration of min(40000, 32767) = 32767.
                case DATA_LIT_TIME -> litTotalTime > Short.MAX_VALUE
                        ? Mth.floor((double) litTimeRemaining / litTotalTime * Short.MAX_VALUE)
                        : litTimeRemaining;
                case DATA_LIT_DURATION -> Math.min(litTotalTime, Short.MAX_VALUE);
                case DATA_COOKING_PROGRESS -> cookingProgress;
                case DATA_COOKING_TOTAL_TIME -> cookingTotalTime;
                default -> 0;
            };
        }

        @Override
        public void set(int dataId, int value) {
            switch (dataId) {
                case DATA_LIT_TIME -> litTimeRemaining = value;
                case DATA_LIT_DURATION -> litTotalTime = value;
                case DATA_COOKING_PROGRESS -> cookingProgress = value;
                case DATA_COOKING_TOTAL_TIME -> cookingTotalTime = value;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    public HellforgeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HELLFORGE.get(), pos, state);
    }

    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, HellforgeBlockEntity entity) {
        boolean changed = false;
        boolean wasLit = entity.isLit();
        // The timer is decremented before the relight check, so fuel that runs out this tick can
        // be replaced in the same tick.
        if (entity.litTimeRemaining > 0) {
            entity.litTimeRemaining--;
        }

        ItemStack fuel = entity.items.get(SLOT_FUEL);
        HellforgeRecipeInput input = entity.createRecipeInput();
        // Empty inputs skip the recipe lookup entirely.
        RecipeHolder<HellforgeRecipe> recipe = input.isEmpty()
                ? null
                : entity.quickCheck.getRecipeFor(input, level).orElse(null);
        // The output is assembled every tick, even when not cooking, because canBurn needs it to
        // decide whether new fuel is lit.
        ItemStack result = recipe == null ? ItemStack.EMPTY : recipe.value().assemble(input, level.registryAccess());
        boolean canBurn = recipe != null && canBurn(entity.items, entity.getMaxStackSize(), result);

        if (entity.isLit() || !fuel.isEmpty() && canBurn) {
            if (!entity.isLit() && canBurn) {
                // With a burn time of 0, both timers become 0, the forge stays unlit and the fuel
                // is not consumed.
                int burnTime = entity.getBurnDuration(level, fuel);
                entity.litTimeRemaining = burnTime;
                entity.litTotalTime = burnTime;
                if (burnTime > 0) {
                    consumeFuel(entity.items, fuel);
                    changed = true;
                }
            }

            // cookingTotalTime is refreshed from the recipe every tick, so the completion check
            // always uses the current recipe. With a cookingTime of 100, the output appears on the
            // 100th lit tick that can burn.
            if (entity.isLit() && canBurn) {
                entity.cookingProgress++;
                entity.cookingTotalTime = recipe.value().cookingTime();
                if (entity.cookingProgress >= entity.cookingTotalTime) {
                    entity.cookingProgress = 0;
                    burn(entity.items, recipe.value(), input, result);
                    changed = true;
                }
            } else {
                // Lit, but nothing can be made, so progress is dropped at once.
                entity.cookingProgress = 0;
            }
        } else if (entity.cookingProgress > 0) {
            // Unlit and unable to relight, so progress decays by 2 per tick and is clamped at 0.
            // For example, 5 becomes 3, then 1, then 0.
            entity.cookingProgress = Mth.clamp(entity.cookingProgress - 2, 0, entity.cookingTotalTime);
        }

        // The block's LIT property follows only actual on/off transitions, which avoids a block
        // update on every tick.
        if (wasLit != entity.isLit()) {
            changed = true;
            level.setBlock(pos, state.setValue(HellforgeBlock.LIT, entity.isLit()), Block.UPDATE_ALL);
        }

        if (changed) {
            setChanged(level, pos, state);
        }
    }

    private boolean isLit() {
        return litTimeRemaining > 0;
    }

    private HellforgeRecipeInput createRecipeInput() {
        return new HellforgeRecipeInput(items.get(SLOT_PRIMARY_INPUT), items.get(SLOT_REINFORCEMENT_INPUT));
    }

    /**
     * Output fits when the result slot is empty, or when it holds the same item and components and
     * the combined count stays within both the container limit and the item's limit. For example,
     * 60 + 4 = 64 fits a 64 limit, while 64 + 4 does not.
     */
    private static boolean canBurn(NonNullList<ItemStack> items, int maxStackSize, ItemStack result) {
        if (result.isEmpty()) {
            return false;
        }

        ItemStack resultSlot = items.get(SLOT_RESULT);
        if (resultSlot.isEmpty()) {
            return true;
        }

        if (!ItemStack.isSameItemSameComponents(resultSlot, result)) {
            return false;
        }

        int resultCount = resultSlot.getCount() + result.getCount();
        return resultCount <= Math.min(maxStackSize, result.getMaxStackSize());
    }

    /**
     * Puts a copy of result into an empty result slot, or grows the existing stack. It then
     * shrinks the stacks held by the recipe input by the recipe's primary and reinforcement
     * counts.
     */
    private static void burn(NonNullList<ItemStack> items, HellforgeRecipe recipe, HellforgeRecipeInput input, ItemStack result) {
        ItemStack resultSlot = items.get(SLOT_RESULT);
        if (resultSlot.isEmpty()) {
            items.set(SLOT_RESULT, result.copy());
        } else {
            resultSlot.grow(result.getCount());
        }

        input.primary().shrink(recipe.primaryCount());
        input.reinforcement().shrink(recipe.reinforcementCount());
    }

    private static void consumeFuel(NonNullList<ItemStack> items, ItemStack fuel) {
        // The remainder is read before shrinking, because once the fuel stack is empty it would no
        // longer yield its remainder. The remainder replaces the fuel slot only when the last item
        // is used.
        ItemStack remainder = fuel.getCraftingRemainingItem();
        fuel.shrink(1);
        if (fuel.isEmpty()) {
            items.set(SLOT_FUEL, remainder);
        }
    }

    /**
     * Burn time is asked for in the context of the Hellforge recipe type, so fuel values can
     * differ from those of other furnaces.
     */
    private int getBurnDuration(ServerLevel level, ItemStack stack) {
        return stack.getBurnTime(ModRecipeTypes.HELLFORGE_SMELTING.get());
    }

    /**
     * Returns 200 when the current inputs match no recipe.
     */
    private int getTotalCookTime(ServerLevel level) {
        return quickCheck.getRecipeFor(createRecipeInput(), level)
                .map(recipe -> recipe.value().cookingTime())
                .orElse(200);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        ItemStack oldStack = items.get(slot);
        boolean same = !stack.isEmpty() && ItemStack.isSameItemSameComponents(oldStack, stack);
        super.setItem(slot, stack);

        if ((slot == SLOT_PRIMARY_INPUT || slot == SLOT_REINFORCEMENT_INPUT) && !same && level instanceof ServerLevel serverLevel) {
            cookingTotalTime = getTotalCookTime(serverLevel);
            cookingProgress = 0;
            setChanged();
        }
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == SLOT_RESULT) {
            return false;
        }

        if (slot == SLOT_FUEL) {
            return level != null && (stack.getBurnTime(ModRecipeTypes.HELLFORGE_SMELTING.get()) > 0 || stack.is(Items.BUCKET) && !items.get(SLOT_FUEL).is(Items.BUCKET));
        }

        return true;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        cookingProgress = tag.getInt("cooking_time_spent");
        cookingTotalTime = tag.getInt("cooking_total_time");
        litTimeRemaining = tag.getInt("lit_time_remaining");
        litTotalTime = tag.getInt("lit_total_time");
        if (cookingTotalTime <= 0) {
            cookingTotalTime = 200;
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("cooking_time_spent", cookingProgress);
        tag.putInt("cooking_total_time", cookingTotalTime);
        tag.putInt("lit_time_remaining", litTimeRemaining);
        tag.putInt("lit_total_time", litTotalTime);
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.celestemod.hellforge");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new HellforgeMenu(containerId, inventory, this, dataAccess);
    }
}
