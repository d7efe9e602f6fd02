// Stand-in for Minecraft's Enchantment (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
