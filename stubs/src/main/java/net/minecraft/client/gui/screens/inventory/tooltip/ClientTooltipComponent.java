// Stand-in for Minecraft's ClientTooltipComponent (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipComponent {
}
