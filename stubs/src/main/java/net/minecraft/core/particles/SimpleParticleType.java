// Stand-in for Minecraft's SimpleParticleType (not served by a registry): only what celestemod uses.
package net.minecraft.core.particles;

public class SimpleParticleType {
}
