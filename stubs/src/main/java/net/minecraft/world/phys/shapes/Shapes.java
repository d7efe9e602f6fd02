// Stand-in for Minecraft's Shapes (not served by a registry): only what celestemod uses.
package net.minecraft.world.phys.shapes;

public class Shapes {
}
