// Stand-in for Minecraft's ServerRecipeBook (not served by a registry): only what celestemod uses.
package net.minecraft.stats;

import java.util.Collection;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerRecipeBook extends RecipeBook {
    /**
     * The player is ignored here, while the game also skips special recipes and sends the player
     * an update.
     */
    public int addRecipes(Collection<RecipeHolder<?>> recipes, ServerPlayer player) {
        int added = 0;
        for (RecipeHolder<?> recipe : recipes) {
            if (known.add(recipe.id())) {
                added++;
            }
        }
        return added;
    }

    public int removeRecipes(Collection<RecipeHolder<?>> recipes, ServerPlayer player) {
        int removed = 0;
        for (RecipeHolder<?> recipe : recipes) {
            if (known.remove(recipe.id())) {
                removed++;
            }
        }
        return removed;
    }
}
