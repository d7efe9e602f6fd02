// Stand-in for Minecraft's TooltipFlag (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class TooltipFlag {
}
