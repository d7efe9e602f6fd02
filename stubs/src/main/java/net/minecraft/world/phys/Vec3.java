// Stand-in for Minecraft's Vec3 (not served by a registry): only what celestemod uses.
package net.minecraft.world.phys;

public class Vec3 {
}
