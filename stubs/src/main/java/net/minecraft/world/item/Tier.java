// Stand-in for Minecraft's Tier (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public interface Tier {
}
