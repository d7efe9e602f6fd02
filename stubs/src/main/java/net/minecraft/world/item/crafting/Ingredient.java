// Stand-in for Minecraft's Ingredient (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

public class Ingredient {
}
