// Stand-in for Minecraft's Explosion (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

public class Explosion {
}
