// Stand-in for Minecraft's LoomMenu (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory;

public class LoomMenu {
}
