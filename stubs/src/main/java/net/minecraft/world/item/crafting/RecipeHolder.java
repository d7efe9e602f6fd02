// Stand-in for Minecraft's RecipeHolder (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

public class RecipeHolder<T> {
}
