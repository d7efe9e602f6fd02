// Stand-in for Minecraft's AdvancementTab (not served by a registry): only what celestemod uses.
package net.minecraft.client.gui.screens.advancements;

public class AdvancementTab {
}
