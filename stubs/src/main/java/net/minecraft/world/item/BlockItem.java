// Stand-in for Minecraft's BlockItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class BlockItem {
}
