/*
 * A recipe for the hellforge recipe type that needs a minimum stack of a primary item and of a
 * reinforcement item and produces a fixed result with a cooking time. Data files give both
 * ingredients and the result. The counts default to 1 and the cooking time defaults to 200. The
 * stream codec sends the same six fields in declaration order. The compact constructor checks both
 * counts, and both codecs construct the record through it.
 */
package com.melnomex.celestemod.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record HellforgeRecipe(
        Ingredient primaryIngredient,
        int primaryCount,
        Ingredient reinforcementIngredient,
        int reinforcementCount,
        ItemStack result,
        int cookingTime
) implements Recipe<HellforgeRecipeInput> {

    public static final MapCodec<HellforgeRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Ingredient.CODEC.fieldOf("primary_ingredient").forGetter(HellforgeRecipe::primaryIngredient),
                    Codec.INT.optionalFieldOf("primary_count", 1).forGetter(HellforgeRecipe::primaryCount),
                    Ingredient.CODEC.fieldOf("reinforcement").forGetter(HellforgeRecipe::reinforcementIngredient),
                    Codec.INT.optionalFieldOf("reinforcement_count", 1).forGetter(HellforgeRecipe::reinforcementCount),
                    ItemStack.STRICT_CODEC.fieldOf("result").forGetter(HellforgeRecipe::result),
                    Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(HellforgeRecipe::cookingTime)
            )
            .apply(instance, HellforgeRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, HellforgeRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, HellforgeRecipe::primaryIngredient,
            ByteBufCodecs.VAR_INT, HellforgeRecipe::primaryCount,
            Ingredient.CONTENTS_STREAM_CODEC, HellforgeRecipe::reinforcementIngredient,
            ByteBufCodecs.VAR_INT, HellforgeRecipe::reinforcementCount,
            ItemStack.STREAM_CODEC, HellforgeRecipe::result,
            ByteBufCodecs.VAR_INT, HellforgeRecipe::cookingTime,
            HellforgeRecipe::new
    );

    public static final RecipeSerializer<HellforgeRecipe> SERIALIZER = new Serializer();

    /**
     * Counts below 1 throw here, so a data file or packet carrying primary_count 0 fails when the
     * record is built. cookingTime is not checked.
     */
    public HellforgeRecipe {
        if (primaryCount < 1) {
            throw new IllegalArgumentException("primary_count must be at least 1");
        }
        if (reinforcementCount < 1) {
            throw new IllegalArgumentException("reinforcement_count must be at least 1");
        }
    }

    @Override
    public boolean matches(HellforgeRecipeInput input, Level level) {
        // The counts are minimums, so larger stacks still match. For example, with primaryCount 3,
        // a primary slot holding 5 matching items passes and a slot holding 2 fails. Both slots
        // must pass.
        return this.primaryIngredient.test(input.primary())
                && input.primary().getCount() >= this.primaryCount
                && this.reinforcementIngredient.test(input.reinforcement())
                && input.reinforcement().getCount() >= this.reinforcementCount;
    }

    @Override
    public ItemStack assemble(HellforgeRecipeInput input, HolderLookup.Provider registries) {
        return this.result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Requires room for exactly the two inputs, whatever the grid shape.
        return width * height >= 2;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return this.result.copy();
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        // Builds a new list on each call, with the primary at index 0 and the reinforcement at
        // index 1, the same order as the input's indexes.
        NonNullList<Ingredient> ingredients = NonNullList.create();
        ingredients.add(this.primaryIngredient);
        ingredients.add(this.reinforcementIngredient);
        return ingredients;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeTypes.HELLFORGE_SMELTING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipeTypes.HELLFORGE_SMELTING.get();
    }

    /**
     * Hands out the record's shared codecs. It is reachable only through the SERIALIZER constant.
     */
    private static class Serializer implements RecipeSerializer<HellforgeRecipe> {
        @Override
        public MapCodec<HellforgeRecipe> codec() {
            return HellforgeRecipe.MAP_CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, HellforgeRecipe> streamCodec() {
            return HellforgeRecipe.STREAM_CODEC;
        }
    }
}
