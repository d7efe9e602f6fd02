// Stand-in for Minecraft's ItemUtils (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class ItemUtils {
}
