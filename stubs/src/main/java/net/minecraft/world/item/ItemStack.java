// Stand-in for Minecraft's ItemStack (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class ItemStack {
}
