// Stand-in for Minecraft's LayeredDraw (not served by a registry): the layer type RegisterGuiLayersEvent takes.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }
}
