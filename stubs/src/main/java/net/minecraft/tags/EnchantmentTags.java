// Stand-in for Minecraft's EnchantmentTags (not served by a registry): only what celestemod uses.
package net.minecraft.tags;

public class EnchantmentTags {
}
