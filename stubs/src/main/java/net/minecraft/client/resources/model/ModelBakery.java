// Stand-in for Minecraft's ModelBakery (not served by a registry): only what celestemod uses.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelBakery {
    private static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final Material FIRE_0 = new Material(BLOCK_ATLAS, ResourceLocation.withDefaultNamespace("block/fire_0"));
    public static final Material FIRE_1 = new Material(BLOCK_ATLAS, ResourceLocation.withDefaultNamespace("block/fire_1"));
}
