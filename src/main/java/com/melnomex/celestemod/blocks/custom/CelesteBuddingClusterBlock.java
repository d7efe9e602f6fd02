/*
 * Grows gem buds on random ticks. Each tick that passes a one-in-GROWTH_CHANCE roll picks one of
 * the six directions and looks at the neighbour there. Air or a full water source gets a small
 * bud. A bud facing that same direction is replaced by the next stage, ending at the cluster. The
 * four stage blocks are held as suppliers, which are only resolved when a tick uses them.
 */
package com.melnomex.celestemod.blocks.custom;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/**
 * A budding gem block: on random ticks it grows a small bud on a free side, then turns that bud
 * into the next size up to the cluster. Retired budding blocks get no random ticks.
 */
public class CelesteBuddingClusterBlock extends Block {
    /** A random tick grows something one time in this many. */
    private static final int GROWTH_CHANCE = 5;

    private final Supplier<? extends Block> smallBud;
    private final Supplier<? extends Block> mediumBud;
    private final Supplier<? extends Block> largeBud;
    private final Supplier<? extends Block> cluster;

    public CelesteBuddingClusterBlock(Supplier<? extends Block> smallBud, Supplier<? extends Block> mediumBud,
                                      Supplier<? extends Block> largeBud, Supplier<? extends Block> cluster,
                                      Properties properties) {
        super(properties);
        this.smallBud = smallBud;
        this.mediumBud = mediumBud;
        this.largeBud = largeBud;
        this.cluster = cluster;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(GROWTH_CHANCE) != 0) {
            return;
        }
        // All six directions have an equal chance, including up and down. A bud already there with
        // a different FACING is left alone.
        Direction direction = Direction.values()[random.nextInt(Direction.values().length)];
        BlockPos target = pos.relative(direction);
        BlockState current = level.getBlockState(target);
        Block next = null;
        // && binds tighter than ||, so this tests for air, or for water whose fluid amount is 8 (a
        // full source).
        if (current.isAir() || current.is(Blocks.WATER) && current.getFluidState().getAmount() == 8) {
            next = smallBud.get();
        } else if (current.is(smallBud.get()) && current.getValue(AmethystClusterBlock.FACING) == direction) {
            next = mediumBud.get();
        } else if (current.is(mediumBud.get()) && current.getValue(AmethystClusterBlock.FACING) == direction) {
            next = largeBud.get();
        } else if (current.is(largeBud.get()) && current.getValue(AmethystClusterBlock.FACING) == direction) {
            next = cluster.get();
        }
        if (next != null) {
            // The new stage keeps any water. Growing into a source, or from a waterlogged bud,
            // gives a waterlogged result; growing into air gives a dry one.
            BlockState grown = next.defaultBlockState()
                    .setValue(AmethystClusterBlock.FACING, direction)
                    .setValue(AmethystClusterBlock.WATERLOGGED, current.getFluidState().getType() == Fluids.WATER);
            level.setBlockAndUpdate(target, grown);
        }
    }
}
