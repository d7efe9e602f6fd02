// Stand-in for Minecraft's RecipeBook (not served by a registry): only what celestemod uses.
package net.minecraft.stats;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

public class RecipeBook {
    protected final Set<ResourceLocation> known = new LinkedHashSet<>();

    public boolean contains(RecipeHolder<?> recipe) {
        return known.contains(recipe.id());
    }

    public boolean contains(ResourceLocation id) {
        return known.contains(id);
    }

    /**
     * Special recipes are added too, while the game's RecipeBook skips them here.
     */
    public void add(RecipeHolder<?> recipe) {
        known.add(recipe.id());
    }

    public void remove(RecipeHolder<?> recipe) {
        known.remove(recipe.id());
    }
}
