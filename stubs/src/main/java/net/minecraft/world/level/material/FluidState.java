// Stand-in for Minecraft's FluidState (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.material;

public class FluidState {
}
