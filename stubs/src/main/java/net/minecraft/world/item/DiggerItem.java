// Stand-in for Minecraft's DiggerItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class DiggerItem {
}
