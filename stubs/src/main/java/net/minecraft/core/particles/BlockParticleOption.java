// Stand-in for Minecraft's BlockParticleOption (not served by a registry): only what celestemod uses.
package net.minecraft.core.particles;

public class BlockParticleOption {
}
