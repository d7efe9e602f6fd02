// Stand-in for Minecraft's CompoundContainer (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public class CompoundContainer {
}
