// Stand-in for Minecraft's AxeItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class AxeItem {
}
