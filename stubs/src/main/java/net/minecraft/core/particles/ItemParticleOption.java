// Stand-in for Minecraft's ItemParticleOption (not served by a registry): only what celestemod uses.
package net.minecraft.core.particles;

public class ItemParticleOption {
}
