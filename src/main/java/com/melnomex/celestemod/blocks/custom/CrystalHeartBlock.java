/*
 * Plain block with a fixed shape smaller than a full cube and a codec built from its constructor.
 * It has no state or behaviour of its own.
 */
package com.melnomex.celestemod.blocks.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A crystal heart found in the world; breaking it drops the heart that raises max health. */
public class CrystalHeartBlock extends Block {
    public static final MapCodec<CrystalHeartBlock> CODEC = simpleCodec(CrystalHeartBlock::new);
    /**
     * Measured in sixteenths: a 10-by-10 footprint centred on the block (3 to 13 on x and z), 12
     * high.
     */
    private static final VoxelShape SHAPE = Block.box(3.0D, 0.0D, 3.0D, 13.0D, 12.0D, 13.0D);

    public CrystalHeartBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<CrystalHeartBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
