// Stand-in for Minecraft's Container (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public class Container {
}
