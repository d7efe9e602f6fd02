// Stand-in for Minecraft's Rarity (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
