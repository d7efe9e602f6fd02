/*
 * Defines the fixed list of lead anvil recipes and the lookups run against it. createRecipes runs
 * once, when the class is first loaded, to fill ALL. Most entries go through singleIngredient,
 * which builds a recipe from one ingredient stack with 1 as the integer after the result. The rest
 * list their ingredient stacks directly. findMatching and isCraftingIngredient both scan ALL in
 * insertion order and leave the per-recipe checks to LeadAnvilRecipe.matches and uses.
 */
package com.melnomex.celestemod.recipe;

import com.melnomex.celestemod.items.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public final class LeadAnvilRecipes {
    /**
     * Built by createRecipes and then never rebuilt, so every caller shares one unmodifiable list.
     */
    public static final List<LeadAnvilRecipe> ALL = createRecipes();

    private LeadAnvilRecipes() {
    }

    /**
     * Recipes are appended in the order findMatching later tries them, so where two could match
     * the same container, the one added first wins.
     */
    private static List<LeadAnvilRecipe> createRecipes() {
        List<LeadAnvilRecipe> recipes = new ArrayList<>();

        recipes.add(singleIngredient("amethyst_hook", ModItems.AMETHYST_HOOK, () -> Items.AMETHYST_SHARD, 12));
        recipes.add(singleIngredient("topaz_hook", ModItems.TOPAZ_HOOK, ModItems.TOPAZ, 12));
        recipes.add(singleIngredient("sapphire_hook", ModItems.SAPPHIRE_HOOK, ModItems.SAPPHIRE, 12));
        recipes.add(singleIngredient("emerald_hook", ModItems.EMERALD_HOOK, () -> Items.EMERALD, 12));
        recipes.add(singleIngredient("ruby_hook", ModItems.RUBY_HOOK, ModItems.RUBY, 12));
        recipes.add(singleIngredient("amber_hook", ModItems.AMBER_HOOK, ModItems.AMBER, 12));
        recipes.add(singleIngredient("diamond_hook", ModItems.DIAMOND_HOOK, () -> Items.DIAMOND, 12));

        recipes.add(singleIngredient("gold_bow", ModItems.GOLD_BOW, () -> Items.GOLD_INGOT, 7));
        recipes.add(singleIngredient("platinum_bow", ModItems.PLATINUM_BOW, ModItems.PLATINUM_INGOT, 7));
        recipes.add(singleIngredient("molten_fury", ModItems.MOLTEN_FURY, ModItems.HELLSTONE, 15));

        // Multi-ingredient recipes skip singleIngredient because they need more than one
        // IngredientStack or an integer other than 1 after the result.
        recipes.add(new LeadAnvilRecipe("phoenix_blaster", ModItems.PHOENIX_BLASTER, 1, List.of(
                new LeadAnvilRecipe.IngredientStack(ModItems.HANDGUN, 1),
                new LeadAnvilRecipe.IngredientStack(ModItems.HELLSTONE, 10)
        )));

        recipes.add(new LeadAnvilRecipe("silver_bullet", ModItems.SILVER_BULLET, 70, List.of(
                new LeadAnvilRecipe.IngredientStack(ModItems.SILVER_INGOT, 1),
                new LeadAnvilRecipe.IngredientStack(ModItems.MUSKET_BALL, 70)
        )));
        recipes.add(new LeadAnvilRecipe("tungsten_bullet", ModItems.TUNGSTEN_BULLET, 70, List.of(
                new LeadAnvilRecipe.IngredientStack(ModItems.TUNGSTEN_INGOT, 1),
                new LeadAnvilRecipe.IngredientStack(ModItems.MUSKET_BALL, 70)
        )));
        recipes.add(new LeadAnvilRecipe("meteor_bullet", ModItems.METEOR_BULLET, 70, List.of(
                new LeadAnvilRecipe.IngredientStack(ModItems.METEORITE_INGOT, 1),
                new LeadAnvilRecipe.IngredientStack(ModItems.MUSKET_BALL, 70)
        )));
        recipes.add(new LeadAnvilRecipe("crystal_bullet", ModItems.CRYSTAL_BULLET, 100, List.of(
                new LeadAnvilRecipe.IngredientStack(ModItems.MUSKET_BALL, 100),
                new LeadAnvilRecipe.IngredientStack(ModItems.CRYSTAL_SHARD, 1)
        )));
        recipes.add(new LeadAnvilRecipe("cursed_bullet", ModItems.CURSED_BULLET, 150, List.of(
                new LeadAnvilRecipe.IngredientStack(ModItems.MUSKET_BALL, 150),
                new LeadAnvilRecipe.IngredientStack(ModItems.CURSED_FLAME, 1)
        )));

        recipes.add(new LeadAnvilRecipe("jester_arrow", ModItems.JESTER_ARROW, 10,
                List.of(
                        new LeadAnvilRecipe.IngredientStack(() -> Items.ARROW, 10),
                        new LeadAnvilRecipe.IngredientStack(ModItems.FALLING_STAR, 1)
                )));

        // List.copyOf returns an unmodifiable copy, so code outside this class cannot add or
        // remove recipes from ALL.
        return List.copyOf(recipes);
    }

    /**
     * Wraps the one ingredient supplier and its count in a single-element list, for example
     * diamond_hook from 12 diamonds.
     */
    private static LeadAnvilRecipe singleIngredient(
            String id,
            Supplier<? extends ItemLike> result,
            Supplier<? extends ItemLike> ingredient,
            int ingredientCount
    ) {
        return new LeadAnvilRecipe(id, result, 1, List.of(
                new LeadAnvilRecipe.IngredientStack(ingredient, ingredientCount)
        ));
    }

    /**
     * Returns the first recipe in list order whose matches accepts the container, or an empty
     * Optional if none does.
     */
    public static Optional<LeadAnvilRecipe> findMatching(Container container) {
        for (LeadAnvilRecipe recipe : ALL) {
            if (recipe.matches(container)) {
                return Optional.of(recipe);
            }
        }
        return Optional.empty();
    }

    /**
     * True as soon as any recipe reports that it uses the stack; false when ALL has no such
     * recipe.
     */
    public static boolean isCraftingIngredient(ItemStack stack) {
        for (LeadAnvilRecipe recipe : ALL) {
            if (recipe.uses(stack)) {
                return true;
            }
        }
        return false;
    }
}
