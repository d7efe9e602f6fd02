// Stand-in for Minecraft's SimpleContainer (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public class SimpleContainer {
}
