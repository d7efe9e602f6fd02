// Stand-in for Minecraft's FluidTags (not served by a registry): only what celestemod uses.
package net.minecraft.tags;

public class FluidTags {
}
