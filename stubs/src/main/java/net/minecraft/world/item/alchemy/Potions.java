// Stand-in for Minecraft's Potions (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.alchemy;

public class Potions {
}
