// Stand-in for Minecraft's PlacedFeature (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.levelgen.placement;

public class PlacedFeature {
}
