/*
 * Defines an invisible, intangible light-emitting block whose brightness comes from its LEVEL
 * state property and whose COLOR property records a tint. Every shape override returns an empty
 * shape, so entities pass through it and it cannot be targeted, while a destroy progress of zero
 * means mining never advances.
 */
package com.melnomex.celestemod.mechanics.light;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class TemporaryLightBlock extends Block {
    /**
     * The range is 1 to 15, matching the block light scale, and zero is excluded, so any state of
     * this block emits some light.
     */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 15);
    public static final EnumProperty<TemporaryLightColor> COLOR = EnumProperty.create(
            "color",
            TemporaryLightColor.class
    );

    public TemporaryLightBlock(BlockBehaviour.Properties properties) {
        // lightLevel reads LEVEL per state, so one block covers every brightness: a state with
        // LEVEL 12 emits light level 12.
        super(properties.lightLevel(state -> state.getValue(LEVEL)));
        registerDefaultState(stateDefinition.any()
                .setValue(LEVEL, 1)
                .setValue(COLOR, TemporaryLightColor.WHITE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // createBlockStateDefinition runs during the superclass constructor, so both properties
        // exist before the constructor's setValue calls.
        builder.add(new Property[]{LEVEL, COLOR});
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    public VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.empty();
    }

    @Override
    public VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    public VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.empty();
    }

    /**
     * Together with useShapeForLightOcclusion returning false, this lets sky and block light pass
     * through the position as if it were air.
     */
    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0f;
    }

    @Override
    public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Zero progress per tick means a player can never break the block by mining.
        return 0.0f;
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        return false;
    }
}
