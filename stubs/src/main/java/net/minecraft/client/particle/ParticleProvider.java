// Stand-in for Minecraft's ParticleProvider (not served by a registry): only what celestemod uses.
package net.minecraft.client.particle;

public interface ParticleProvider<T> {
}
