// Stand-in for NeoForge's RegisterGuiLayersEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

import java.util.List;
import net.minecraft.client.gui.LayeredDraw;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<GuiLayerManager.NamedLayer> layers;

    public RegisterGuiLayersEvent(List<GuiLayerManager.NamedLayer> layers) {
        this.layers = layers;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        checkUnique(id);
        layers.add(new GuiLayerManager.NamedLayer(id, layer));
    }

    public void registerBelowAll(ResourceLocation id, LayeredDraw.Layer layer) {
        checkUnique(id);
        layers.add(0, new GuiLayerManager.NamedLayer(id, layer));
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        checkUnique(id);
        layers.add(indexOf(other) + 1, new GuiLayerManager.NamedLayer(id, layer));
    }

    public void registerBelow(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        checkUnique(id);
        layers.add(indexOf(other), new GuiLayerManager.NamedLayer(id, layer));
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).name().equals(id)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Attempted to order against an unregistered layer " + id);
    }

    private void checkUnique(ResourceLocation id) {
        for (GuiLayerManager.NamedLayer existing : layers) {
            if (existing.name().equals(id)) {
                throw new IllegalArgumentException("Layer already registered: " + id);
            }
        }
    }
}
