// Stand-in for Minecraft's ArrowItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class ArrowItem {
}
