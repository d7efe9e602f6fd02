// Stand-in for Minecraft's ContainerHelper (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public class ContainerHelper {
}
