// Stand-in for Minecraft's BlockEntity (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
