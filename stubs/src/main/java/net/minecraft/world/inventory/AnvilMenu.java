// Stand-in for Minecraft's AnvilMenu (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory;

public class AnvilMenu {
}
