// Stand-in for Minecraft's UseAnim (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class UseAnim {
}
