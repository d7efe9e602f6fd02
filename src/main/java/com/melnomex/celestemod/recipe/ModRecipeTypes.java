/*
 * Declares the mod's deferred registers for recipe types and recipe serializers under the
 * "celestemod" namespace. It adds one recipe type and two serializers. The DeferredRegister
 * objects must be registered with the mod event bus for these entries to be created. Until then
 * the DeferredHolder fields cannot be resolved.
 */
package com.melnomex.celestemod.recipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRecipeTypes {
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "celestemod");

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "celestemod");

    /**
     * The type is created with the same namespace and path it is registered under,
     * celestemod:hellforge_smelting.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<HellforgeRecipe>> HELLFORGE_SMELTING =
            RECIPE_TYPES.register("hellforge_smelting",
                    () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("celestemod", "hellforge_smelting")));

    /**
     * The supplier hands over the shared static HellforgeRecipe.SERIALIZER instead of building a
     * new serializer.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<HellforgeRecipe>> HELLFORGE_SMELTING_SERIALIZER =
            RECIPE_SERIALIZERS.register("hellforge_smelting", () -> HellforgeRecipe.SERIALIZER);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<AlchemyCraftingRecipe>> ALCHEMY_CRAFTING_SERIALIZER =
            RECIPE_SERIALIZERS.register("alchemy_crafting", () -> new AlchemyCraftingRecipe.Serializer());
}
