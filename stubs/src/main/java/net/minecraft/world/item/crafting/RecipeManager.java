// Stand-in for Minecraft's RecipeManager (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

public class RecipeManager {
    public static class CachedCheck<T, U> {
    }
}
