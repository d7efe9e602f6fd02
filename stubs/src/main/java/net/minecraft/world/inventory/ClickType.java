// Stand-in for Minecraft's ClickType (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory;

public class ClickType {
}
