// Stand-in for Minecraft's Fluids (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.material;

public class Fluids {
}
