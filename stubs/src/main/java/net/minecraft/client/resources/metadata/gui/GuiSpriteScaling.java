// Stand-in for Minecraft's GuiSpriteScaling (not served by a registry): only what celestemod uses.
package net.minecraft.client.resources.metadata.gui;

public class GuiSpriteScaling {
    public static class NineSlice {
    }
}
