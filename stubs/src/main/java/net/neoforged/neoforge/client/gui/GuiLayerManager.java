// Stand-in for NeoForge's GuiLayerManager (not served by a registry): keeps the HUD layers in order and draws them in turn.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;

public class GuiLayerManager {
    private final List<NamedLayer> layers = new ArrayList<>();

    public GuiLayerManager() {
        // These vanilla layers draw nothing here; in NeoForge they draw the real HUD parts.
        LayeredDraw.Layer vanilla = (graphics, deltaTracker) -> { };
        layers.add(new NamedLayer(VanillaGuiLayers.HOTBAR, vanilla));
        layers.add(new NamedLayer(VanillaGuiLayers.AIR_LEVEL, vanilla));
        layers.add(new NamedLayer(VanillaGuiLayers.SELECTED_ITEM_NAME, vanilla));
    }

    public List<NamedLayer> getLayers() {
        return layers;
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        for (NamedLayer layer : List.copyOf(layers)) {
            layer.layer().render(guiGraphics, deltaTracker);
        }
    }

    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {
    }
}
