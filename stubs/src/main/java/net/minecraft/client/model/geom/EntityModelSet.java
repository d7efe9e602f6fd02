// Stand-in for Minecraft's EntityModelSet (not served by a registry): the layer definitions that EntityRendererProvider.Context.bakeLayer bakes.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public void register(ModelLayerLocation layer, LayerDefinition definition) {
        roots.put(layer, definition);
    }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        return definition != null ? definition.bakeRoot() : new ModelPart(List.of(), Map.of());
    }
}
