// Stand-in for Minecraft's DustParticleOptions (not served by a registry): only what celestemod uses.
package net.minecraft.core.particles;

public class DustParticleOptions {
}
