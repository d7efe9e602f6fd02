// Stand-in for Minecraft's Slot (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory;

public class Slot {
}
