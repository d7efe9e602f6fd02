// Stand-in for Minecraft's AbstractContainerMenu (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
