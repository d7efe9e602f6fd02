// Stand-in for Minecraft's ItemBlockRenderTypes (not served by a registry): only what celestemod uses; keeps each block's layer.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> BLOCK_LAYERS = new HashMap<>();

    public static void setRenderLayer(Block block, RenderType type) {
        BLOCK_LAYERS.put(block, type);
    }

    public static RenderType getRenderLayer(Block block) {
        return BLOCK_LAYERS.get(block);
    }
}
