// Stand-in for Minecraft's ChestBlockEntity (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block.entity;

public class ChestBlockEntity {
}
