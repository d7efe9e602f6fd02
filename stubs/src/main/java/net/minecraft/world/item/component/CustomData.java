// Stand-in for Minecraft's CustomData (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.component;

public class CustomData {
}
