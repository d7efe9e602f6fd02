// Stand-in for Minecraft's TooltipComponent (not served by a registry): only what celestemod uses.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
