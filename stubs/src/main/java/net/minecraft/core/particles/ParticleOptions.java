// Stand-in for Minecraft's ParticleOptions (not served by a registry): only what celestemod uses.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
