// Stand-in for Minecraft's ParticleRenderType (not served by a registry): only what celestemod uses.
package net.minecraft.client.particle;

public interface ParticleRenderType {
}
