// Stand-in for Minecraft's AABB (not served by a registry): only what celestemod uses.
package net.minecraft.world.phys;

public class AABB {
}
