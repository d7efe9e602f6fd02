// Stand-in for Minecraft's Tiers (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class Tiers {
}
