// Stand-in for Minecraft's RecipeType (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

public class RecipeType<T> {
}
