// Stand-in for Minecraft's Difficulty (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public class Difficulty {
}
