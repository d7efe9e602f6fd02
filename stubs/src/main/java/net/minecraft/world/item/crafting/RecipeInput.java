// Stand-in for Minecraft's RecipeInput (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
