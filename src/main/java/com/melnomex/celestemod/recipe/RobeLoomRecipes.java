/*
 * Lists the robe loom recipes and offers lookups over them. The plain robe costs ROBE_SILK_COST
 * silk. Each gem robe, built by gemRobe, costs GEM_COST of one gem plus one plain robe.
 * findMatching returns the first recipe in ALL whose matches accepts the container. isIngredient
 * reports whether any recipe uses the stack.
 */
package com.melnomex.celestemod.recipe;

import com.melnomex.celestemod.items.ModItems;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public final class RobeLoomRecipes {
    /**
     * Shared cost constants, so each gem recipe and the plain robe recipe read their counts from
     * one place.
     */
    public static final int ROBE_SILK_COST = 20;
    public static final int GEM_COST = 10;

    /**
     * The plain robe comes first but cannot shadow a gem robe: its matches rejects any gem or robe
     * in the container, because neither is one of its ingredients.
     */
    public static final List<RobeLoomRecipe> ALL = List.of(
            new RobeLoomRecipe("robe", ModItems.ROBE, List.of(
                    new RobeLoomRecipe.Ingredient(ModItems.SILK, ROBE_SILK_COST)
            )),
            gemRobe("amethyst_robe", ModItems.AMETHYST_ROBE, () -> Items.AMETHYST_SHARD),
            gemRobe("topaz_robe", ModItems.TOPAZ_ROBE, ModItems.TOPAZ),
            gemRobe("sapphire_robe", ModItems.SAPPHIRE_ROBE, ModItems.SAPPHIRE),
            gemRobe("emerald_robe", ModItems.EMERALD_ROBE, () -> Items.EMERALD),
            gemRobe("ruby_robe", ModItems.RUBY_ROBE, ModItems.RUBY),
            gemRobe("amber_robe", ModItems.AMBER_ROBE, ModItems.AMBER),
            gemRobe("diamond_robe", ModItems.DIAMOND_ROBE, () -> Items.DIAMOND)
    );

    private RobeLoomRecipes() {
    }

    public static Optional<RobeLoomRecipe> findMatching(Container container) {
        // Returns an empty Optional when no recipe matches, for example when silk and gems are
        // mixed, since each recipe rejects the other's items.
        return ALL.stream().filter(recipe -> recipe.matches(container)).findFirst();
    }

    public static boolean isIngredient(ItemStack stack) {
        return ALL.stream().anyMatch(recipe -> recipe.uses(stack));
    }

    private static RobeLoomRecipe gemRobe(
            String id,
            Supplier<? extends ItemLike> result,
            Supplier<? extends ItemLike> gem
    ) {
        // For example, amethyst_robe needs 10 amethyst shards and 1 robe, and nothing else may be
        // in the container.
        return new RobeLoomRecipe(id, result, List.of(
                new RobeLoomRecipe.Ingredient(gem, GEM_COST),
                // The plain robe being upgraded is consumed as well.
                new RobeLoomRecipe.Ingredient(ModItems.ROBE, 1)
        ));
    }
}
