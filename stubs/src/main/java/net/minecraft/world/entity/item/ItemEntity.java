// Stand-in for Minecraft's ItemEntity (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.item;

public class ItemEntity {
}
