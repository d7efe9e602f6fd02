// Stand-in for Minecraft's Equipable (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public interface Equipable {
}
