// Stand-in for Minecraft's BlockState (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block.state;

public class BlockState {
}
