// Stand-in for Minecraft's AmethystClusterBlock (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Uses one upward shape for every FACING value, whereas Minecraft picks the shape by facing.
 */
public class AmethystClusterBlock extends Block {
    /**
     * Always builds with height 7 and offset 3, whereas Minecraft's codec reads both from the
     * data.
     */
    public static final MapCodec<AmethystClusterBlock> CODEC = simpleCodec(properties -> new AmethystClusterBlock(7.0F, 3.0F, properties));
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    private final VoxelShape shape;

    public AmethystClusterBlock(float height, float aabbOffset, Properties properties) {
        super(properties);
        this.shape = Block.box(aabbOffset, 0.0, aabbOffset, 16.0 - aabbOffset, height, 16.0 - aabbOffset);
        registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false).setValue(FACING, Direction.UP));
    }

    @Override
    protected MapCodec<? extends AmethystClusterBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED, FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.defaultFluidState() : super.getFluidState(state);
    }
}
