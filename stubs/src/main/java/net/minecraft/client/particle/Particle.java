// Stand-in for Minecraft's Particle (not served by a registry): only what celestemod uses.
package net.minecraft.client.particle;

public class Particle {
}
