// Stand-in for Minecraft's CraftingBookCategory (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

public class CraftingBookCategory {
}
