// Stand-in for Minecraft's Gui (not served by a registry): only what celestemod uses; render runs the registered HUD layers.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    public int leftHeight = 39;
    public int rightHeight = 39;
    private final GuiLayerManager layerManager = new GuiLayerManager();
    private final List<Component> messages = new ArrayList<>();

    public GuiLayerManager getLayerManager() {
        return layerManager;
    }

    /** What reached the player's chat and action bar, oldest first (nothing is drawn). */
    public List<Component> getMessages() {
        return messages;
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(guiGraphics, deltaTracker)).isCanceled()) {
            return;
        }
        leftHeight = 39;
        rightHeight = 39;
        layerManager.render(guiGraphics, deltaTracker);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics, deltaTracker));
    }
}
