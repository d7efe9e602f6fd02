/*
 * Bush-type plant with one horizontal FACING property and a small fixed shape, allowed only on
 * blocks in the dirt tag. Its facing comes from getRandomState when code places it without a
 * player. When a player places it, getStateForPlacement turns it toward that player.
 */
package com.melnomex.celestemod.blocks.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The healing mushroom growing on dirt. Respawned mushrooms face a random way; a placed one faces
 * the player.
 */
public class HealingMushroomBlock extends BushBlock {
    public static final MapCodec<HealingMushroomBlock> CODEC = simpleCodec(HealingMushroomBlock::new);
    /**
     * Reuses the vanilla horizontal facing property, so north, south, east and west are the only
     * valid values.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    private static final VoxelShape SHAPE = Block.box(5.0D, 0.0D, 5.0D, 11.0D, 6.0D, 11.0D);

    public HealingMushroomBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    public MapCodec<HealingMushroomBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /**
     * Picks one of the four horizontal directions with equal chance. Callers place the returned
     * state themselves.
     */
    public BlockState getRandomState(RandomSource random) {
        return defaultBlockState().setValue(FACING, Direction.Plane.HORIZONTAL.getRandomDirection(random));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // The player's horizontal look direction is reversed so the front faces them; for example,
        // looking north gives FACING south. A null from the parent means placement is refused, and
        // it is passed on.
        return state == null ? null : state.setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // BushBlock's survival check calls this for the block below, so the mushroom breaks once
        // that block leaves the dirt tag.
        return state.is(BlockTags.DIRT);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
