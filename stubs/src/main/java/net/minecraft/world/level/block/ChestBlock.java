// Stand-in for Minecraft's ChestBlock (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block;

public class ChestBlock {
}
