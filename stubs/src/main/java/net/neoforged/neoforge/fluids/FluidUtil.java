// Stand-in for NeoForge's FluidUtil (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public class FluidUtil {
    /**
     * Always fails in this stub, whereas NeoForge tries to pick fluid up from the block into the
     * container.
     */
    public static FluidActionResult tryPickUpFluid(ItemStack emptyContainer, Player playerIn, Level level, BlockPos pos, Direction side) {
        return FluidActionResult.FAILURE;
    }

    /**
     * Ignores the player and hand and plays no sound; unlike NeoForge it neither vaporizes the
     * fluid nor waterlogs a block, and only fills air or a replaceable block.
     */
    public static FluidActionResult tryPlaceFluid(Player player, Level level, InteractionHand hand, BlockPos pos,
            ItemStack container, FluidStack resource) {
        IFluidHandlerItem handler = Capabilities.FluidHandler.ITEM.getCapability(container.copyWithCount(1), null);
        if (handler == null || resource.isEmpty()) {
            return FluidActionResult.FAILURE;
        }
        FluidStack drained = handler.drain(resource, IFluidHandler.FluidAction.SIMULATE);
        if (drained.isEmpty()) {
            return FluidActionResult.FAILURE;
        }
        BlockState current = level.getBlockState(pos);
        if (!current.isAir() && !current.canBeReplaced()) {
            return FluidActionResult.FAILURE;
        }
        if (!level.setBlock(pos, drained.getFluid().defaultFluidState().createLegacyBlock(), 11)) {
            return FluidActionResult.FAILURE;
        }
        handler.drain(resource, IFluidHandler.FluidAction.EXECUTE);
        return new FluidActionResult(handler.getContainer());
    }
}
