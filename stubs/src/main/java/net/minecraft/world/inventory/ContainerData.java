// Stand-in for Minecraft's ContainerData (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory;

public class ContainerData {
}
