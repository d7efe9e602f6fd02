// Stand-in for Minecraft's RecipeSerializer (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T> {
}
