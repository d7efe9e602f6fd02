// Stand-in for Minecraft's ModelLayers (not served by a registry): only what celestemod uses (and the layers of the vanilla renderers it reuses).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");
    public static final ModelLayerLocation PLAYER_OUTER_ARMOR = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player"), "outer_armor");
    public static final ModelLayerLocation SLIME = main("slime");
    public static final ModelLayerLocation WANDERING_TRADER = main("wandering_trader");
    public static final ModelLayerLocation WOLF = main("wolf");
    public static final ModelLayerLocation ZOMBIE = main("zombie");
    public static final ModelLayerLocation ZOMBIE_INNER_ARMOR = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("zombie"), "inner_armor");
    public static final ModelLayerLocation ZOMBIE_OUTER_ARMOR = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("zombie"), "outer_armor");

    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(model), "main");
    }
}
