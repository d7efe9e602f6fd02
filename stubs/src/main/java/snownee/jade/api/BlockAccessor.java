// Stand-in for Jade's BlockAccessor (not served by a registry): only what celestemod uses.
package snownee.jade.api;

import net.minecraft.world.level.block.state.BlockState;

public interface BlockAccessor {
    BlockState getBlockState();
}
