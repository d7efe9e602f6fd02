// Stand-in for Minecraft's PaintingVariant (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.decoration;

public class PaintingVariant {
}
