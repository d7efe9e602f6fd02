// Stand-in for Minecraft's DoubleBlockHalf (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block.state.properties;

public class DoubleBlockHalf {
}
