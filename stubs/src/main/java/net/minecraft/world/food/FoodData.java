// Stand-in for Minecraft's FoodData (not served by a registry): only what celestemod uses.
package net.minecraft.world.food;

public class FoodData {
}
