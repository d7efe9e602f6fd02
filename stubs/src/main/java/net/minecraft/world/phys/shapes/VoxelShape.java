// Stand-in for Minecraft's VoxelShape (not served by a registry): only what celestemod uses.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
