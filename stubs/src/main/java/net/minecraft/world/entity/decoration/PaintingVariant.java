// Stand-in for Minecraft's PaintingVariant (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.decoration;

import net.minecraft.resources.ResourceLocation;

public record PaintingVariant(int width, int height, ResourceLocation assetId) {
}
