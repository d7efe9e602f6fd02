// Stand-in for Minecraft's BlockPlaceContext (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/**
 * Unlike Minecraft's BlockPlaceContext, this stub has no looking-direction helpers such as
 * getNearestLookingDirection.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        this.relativePos = context.getHitResult().getBlockPos().relative(context.getHitResult().getDirection());
        this.replaceClicked = context.getLevel().getBlockState(context.getHitResult().getBlockPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return this.replaceClicked ? super.getClickedPos() : this.relativePos;
    }

    public boolean canPlace() {
        return this.replaceClicked || this.getLevel().getBlockState(this.getClickedPos()).canBeReplaced(this);
    }

    public boolean replacingClickedOnBlock() {
        return this.replaceClicked;
    }
}
