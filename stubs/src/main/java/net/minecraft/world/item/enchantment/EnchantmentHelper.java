// Stand-in for Minecraft's EnchantmentHelper (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
