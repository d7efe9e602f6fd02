// Stand-in for Minecraft's CraftingRecipe (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe {
}
