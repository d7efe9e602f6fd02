// Stand-in for Minecraft's LightLayer (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
