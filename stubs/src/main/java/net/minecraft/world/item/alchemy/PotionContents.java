// Stand-in for Minecraft's PotionContents (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.alchemy;

public class PotionContents {
}
