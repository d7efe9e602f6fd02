/*
 * Defines a small block with a fixed narrow shape that exists only while the block beneath can
 * support something at the centre of its top face. canSurvive checks that support when the block
 * is placed. When the block below changes, updateShape runs the same check again and swaps this
 * block for air.
 */
package com.melnomex.celestemod.blocks.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A water bottle set down on a block, placed by AlchemyStationEvents. Alchemy recipes crafted
 * near one count as having water at hand. It needs a solid top face below it.
 */
public class BottledWaterStationBlock extends Block {
    public static final MapCodec<BottledWaterStationBlock> CODEC = simpleCodec(BottledWaterStationBlock::new);
    /**
     * Measured in sixteenths of a block: a 6-by-6 column centred on the block (5 to 11 on x and
     * z), 10 high.
     */
    private static final VoxelShape SHAPE = Block.box(5.0D, 0.0D, 5.0D, 11.0D, 10.0D, 11.0D);

    public BottledWaterStationBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<BottledWaterStationBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return Block.canSupportCenter(level, pos.below(), Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a change from below is checked again. Returning air there removes the block once
        // its support is gone, while changes from other directions go to the default handling.
        return direction == Direction.DOWN && !canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }
}
