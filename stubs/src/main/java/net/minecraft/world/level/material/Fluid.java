// Stand-in for Minecraft's Fluid (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.material;

public class Fluid {
}
