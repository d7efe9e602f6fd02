/*
 * A shapeless crafting recipe that matches only while some player in the level has these exact
 * stacks open in a crafting grid and stands near the required surroundings. The codecs load and
 * sync it. matches rejects on ingredient count first, then asks RecipeMatcher to pair the occupied
 * stacks with the ingredients, and only then scans players. Context checks walk a cube of blocks
 * around the player, keep those inside a sphere, and look for either a crafting table with a
 * bottled water station block near it or a water source fed by at least two horizontal sources
 * over a sturdy floor. In the station context, slots holding water bottles leave nothing behind.
 */
package com.melnomex.celestemod.recipe;

import com.melnomex.celestemod.blocks.ModBlocks;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.util.RecipeMatcher;

public final class AlchemyCraftingRecipe implements CraftingRecipe {
    /**
     * Reading requires 1 to 9 ingredients, so an empty list or a list of ten fails to load.
     * Writing only rejects more than nine. The list is wrapped in a fixed-size NonNullList whose
     * default is Ingredient.EMPTY.
     */
    public static final MapCodec<AlchemyCraftingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.STRING.optionalFieldOf("group", "")
                    .forGetter(recipe -> recipe.group),
            CraftingBookCategory.CODEC.fieldOf("category")
                    .orElse(CraftingBookCategory.MISC)
                    .forGetter(recipe -> recipe.category),
            ItemStack.STRICT_CODEC.fieldOf("result")
                    .forGetter(recipe -> recipe.result),
            Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients")
                    .flatXmap(ingredients -> {
                        if (ingredients.isEmpty() || ingredients.size() > 9) {
                            return DataResult.error(() -> "Alchemy recipes need between 1 and 9 ingredients");
                        }
                        return DataResult.success(NonNullList.of(Ingredient.EMPTY,
                                ingredients.toArray(Ingredient[]::new)));
                    }, ingredients -> {
                        if (ingredients.size() > 9) {
                            return DataResult.error(() -> "Alchemy recipes support at most 9 ingredients");
                        }
                        return DataResult.success(ingredients);
                    })
                    .forGetter(recipe -> recipe.ingredients),
            AlchemyCraftingContext.CODEC.fieldOf("context")
                    .forGetter(recipe -> recipe.context)
        ).apply(instance, AlchemyCraftingRecipe::new));
    /**
     * Delegates to encode and decode, which must write and read the same fields in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AlchemyCraftingRecipe> STREAM_CODEC = StreamCodec.of(
            (buffer, recipe) -> AlchemyCraftingRecipe.encode(buffer, recipe),
            buffer -> AlchemyCraftingRecipe.decode(buffer)
    );

    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;
    private final AlchemyCraftingContext context;

    public AlchemyCraftingRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients,
                                 AlchemyCraftingContext context) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
        this.context = context;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // ingredientCount counts only non-empty slots, so a three-ingredient recipe rejects a grid
        // holding four items before any matching work.
        if (input.ingredientCount() != this.ingredients.size()) {
            return false;
        }
        List<ItemStack> occupied = input.items().stream()
                .filter(stack -> !stack.isEmpty())
                .toList();
        // A null result means no one-to-one pairing of stacks to ingredients exists, for example
        // two of the same item against one slot for each of two different ingredients.
        if (RecipeMatcher.findMatches(occupied, this.ingredients) == null) {
            return false;
        }
        // CraftingInput carries no player, so every player is checked for a grid holding these
        // same stacks. A match needs one player who both has that grid open and has the context
        // nearby.
        return level.players().stream()
                .anyMatch(player -> AlchemyCraftingRecipe.isPlayersCurrentGrid(player, input)
                        && AlchemyCraftingRecipe.hasRequiredContext(player, level, this.context));
    }

    /**
     * A crafting table menu keeps its 3x3 grid in slots 1 to 9 and the inventory menu keeps its
     * 2x2 grid in slots 1 to 4, because slot 0 is the result in both. Any other open menu never
     * matches.
     */
    private static boolean isPlayersCurrentGrid(Player player, CraftingInput input) {
        AbstractContainerMenu menu = player.containerMenu;
        int firstSlot;
        int slotCount;
        if (menu instanceof CraftingMenu) {
            firstSlot = 1;
            slotCount = 9;
        } else if (menu instanceof InventoryMenu) {
            firstSlot = 1;
            slotCount = 4;
        } else {
            return false;
        }
        // An input with more items than this grid has slots cannot have come from it.
        if (input.ingredientCount() > slotCount) {
            return false;
        }
        List<ItemStack> gridStacks = new ArrayList<>();
        for (int i = 0; i < slotCount; i++) {
            ItemStack stack = menu.getSlot(firstSlot + i).getItem();
            if (!stack.isEmpty()) {
                gridStacks.add(stack);
            }
        }
        return AlchemyCraftingRecipe.hasSameGridContents(gridStacks, input);
    }

    /**
     * Compares the two sides as multisets with ItemStack.matches, so item, count and components
     * must all agree. For example, grid [A×1, B×2] against input [B×2, empty, A×1] removes one
     * entry per input stack and ends empty, so it returns true. Grid A×2 against input A×1 fails
     * on count.
     */
    static boolean hasSameGridContents(List<ItemStack> gridStacks, CraftingInput input) {
        if (gridStacks.size() != input.ingredientCount()) {
            return false;
        }
        List<ItemStack> unmatchedStacks = new ArrayList<>(gridStacks);
        for (ItemStack inputStack : input.items()) {
            if (inputStack.isEmpty()) {
                continue;
            }
            int found = -1;
            for (int i = 0; i < unmatchedStacks.size(); i++) {
                if (ItemStack.matches(unmatchedStacks.get(i), inputStack)) {
                    found = i;
                    break;
                }
            }
            if (found < 0) {
                return false;
            }
            // Removing the paired entry makes duplicate stacks pair once each.
            unmatchedStacks.remove(found);
        }
        return unmatchedStacks.isEmpty();
    }

    private static boolean hasRequiredContext(Player player, Level level, AlchemyCraftingContext context) {
        BlockPos playerPos = player.blockPosition();
        // The station context searches 8 blocks around the player and the water context searches
        // 4.
        int playerRange = context == AlchemyCraftingContext.ALCHEMY_STATION ? 8 : 4;
        // The iterated position can be reused between steps, so it is copied with immutable()
        // before use.
        for (BlockPos nearby : BlockPos.betweenClosed(playerPos.offset(-playerRange, -playerRange, -playerRange),
                playerPos.offset(playerRange, playerRange, playerRange))) {
            BlockPos pos = nearby.immutable();
            // This sphere test drops the corners of the cube. It measures from the player's exact
            // position to block centers, so with range 4 a block counts only if its center is
            // within 4 blocks, a squared distance of 16.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > playerRange * playerRange) {
                continue;
            }
            if (context == AlchemyCraftingContext.INFINITE_WATER && AlchemyCraftingRecipe.isInfiniteWaterSource(level, pos)) {
                return true;
            }
            if (context == AlchemyCraftingContext.ALCHEMY_STATION && level.getBlockState(pos).is(Blocks.CRAFTING_TABLE)
                    && AlchemyCraftingRecipe.hasBottledWaterNearby(level, pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public shortcuts for callers outside recipe matching. Both run the same player-centered
     * search.
     */
    public static boolean hasAlchemyStationNearby(Player player, Level level) {
        return AlchemyCraftingRecipe.hasRequiredContext(player, level, AlchemyCraftingContext.ALCHEMY_STATION);
    }

    public static boolean hasContextNearby(Player player, Level level, AlchemyCraftingContext context) {
        return AlchemyCraftingRecipe.hasRequiredContext(player, level, context);
    }

    public AlchemyCraftingContext context() {
        return this.context;
    }

    /**
     * Searches around the table, not the player. distSqr between block positions must be at most
     * 16, so the station block has to sit within 4 blocks of the table.
     */
    private static boolean hasBottledWaterNearby(Level level, BlockPos craftingTable) {
        int range = 4;
        for (BlockPos nearby : BlockPos.betweenClosed(craftingTable.offset(-range, -range, -range),
                craftingTable.offset(range, range, range))) {
            BlockPos pos = nearby.immutable();
            if (craftingTable.distSqr(pos) <= range * range && level.getBlockState(pos).is(ModBlocks.BOTTLED_WATER_STATION.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The block must be a water source resting on a block whose top face is sturdy, and it needs
     * at least two horizontal neighbours that are also water sources. For example, sources to the
     * north and east give a count of 2 and return true.
     */
    private static boolean isInfiniteWaterSource(Level level, BlockPos pos) {
        if (!level.getFluidState(pos).is(Fluids.WATER) || !level.getFluidState(pos).isSource()
                || !level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
            return false;
        }
        int adjacentSources = 0;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (level.getFluidState(pos.relative(direction)).is(Fluids.WATER)
                    && level.getFluidState(pos.relative(direction)).isSource()) {
                adjacentSources++;
            }
        }
        return adjacentSources >= 2;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return this.result.copy();
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // The default leftovers are computed first. Then, in the station context only, any slot
        // holding a water bottle is overwritten with an empty stack, indexed the same way as the
        // input.
        NonNullList<ItemStack> remaining = CraftingRecipe.super.getRemainingItems(input);
        if (this.context == AlchemyCraftingContext.ALCHEMY_STATION) {
            for (int i = 0; i < input.size(); i++) {
                ItemStack stack = input.getItem(i);
                if (AlchemyCraftingRecipe.isWaterBottle(stack)) {
                    remaining.set(i, ItemStack.EMPTY);
                }
            }
        }
        return remaining;
    }

    /**
     * A water bottle is the potion item whose potion contents are water. The contents component
     * may be absent, and then the result is false.
     */
    private static boolean isWaterBottle(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        return stack.is(Items.POTION) && contents != null && contents.is(Potions.WATER);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= this.ingredients.size();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return this.result.copy();
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return this.ingredients;
    }

    @Override
    public String getGroup() {
        return this.group;
    }

    @Override
    public CraftingBookCategory category() {
        return this.category;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeTypes.ALCHEMY_CRAFTING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        // Uses the vanilla crafting type, so crafting grids look this recipe up together with
        // vanilla ones.
        return RecipeType.CRAFTING;
    }

    /**
     * Reads group, category, ingredient count, each ingredient, result and context, in that order.
     * The count sizes a list prefilled with EMPTY, and each entry is then replaced by the next
     * decoded ingredient.
     */
    private static AlchemyCraftingRecipe decode(RegistryFriendlyByteBuf buffer) {
        String group = buffer.readUtf();
        CraftingBookCategory category = buffer.readEnum(CraftingBookCategory.class);
        int count = buffer.readVarInt();
        NonNullList<Ingredient> ingredients = NonNullList.withSize(count, Ingredient.EMPTY);
        ingredients.replaceAll(ignored -> Ingredient.CONTENTS_STREAM_CODEC.decode(buffer));
        ItemStack result = ItemStack.STREAM_CODEC.decode(buffer);
        AlchemyCraftingContext context = buffer.readEnum(AlchemyCraftingContext.class);
        return new AlchemyCraftingRecipe(group, category, result, ingredients, context);
    }

    private static void encode(RegistryFriendlyByteBuf buffer, AlchemyCraftingRecipe recipe) {
        buffer.writeUtf(recipe.group);
        buffer.writeEnum(recipe.category);
        buffer.writeVarInt(recipe.ingredients.size());
        recipe.ingredients.forEach(ingredient -> Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, ingredient));
        ItemStack.STREAM_CODEC.encode(buffer, recipe.result);
        buffer.writeEnum(recipe.context);
    }

    /**
     * Exposes the two shared codecs through the serializer interface.
     */
    public static final class Serializer implements RecipeSerializer<AlchemyCraftingRecipe> {
        @Override
        public MapCodec<AlchemyCraftingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, AlchemyCraftingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
