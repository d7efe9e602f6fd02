// Stand-in for Minecraft's Inventory (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.player;

public class Inventory {
}
