// Stand-in for Minecraft's ParticleType (not served by a registry): only what celestemod uses.
package net.minecraft.core.particles;

public class ParticleType<T> {
}
