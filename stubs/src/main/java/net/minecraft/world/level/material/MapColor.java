// Stand-in for Minecraft's MapColor (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.material;

public class MapColor {
}
