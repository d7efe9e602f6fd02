// Stand-in for Minecraft's ParticleStatus (not served by a registry): only what celestemod uses.
package net.minecraft.client;

public enum ParticleStatus {
    ALL,
    DECREASED,
    MINIMAL
}
