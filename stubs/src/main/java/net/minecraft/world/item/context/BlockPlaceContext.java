// Stand-in for Minecraft's BlockPlaceContext (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
