// Stand-in for Minecraft's Recipe (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

public interface Recipe<T> {
}
