// Stand-in for Minecraft's RandomSource (not served by a registry): only what celestemod uses.
package net.minecraft.util;

public class RandomSource {
}
