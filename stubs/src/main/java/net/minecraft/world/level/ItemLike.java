// Stand-in for Minecraft's ItemLike (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

public class ItemLike {
}
