package com.melnomex.celestemod.blocks.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Meteorite ore. A freshly fallen meteorite is LIT (hot): it sets whatever walks on it on fire
 * and cools down on random ticks. Placed ore starts cold.
 */
public class MeteoriteOreBlock extends Block {
    public static final MapCodec<MeteoriteOreBlock> CODEC = simpleCodec(MeteoriteOreBlock::new);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    /** A hot block cools on one random tick in this many. */
    private static final int COOLING_CHANCE = 10;

    public MeteoriteOreBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    public MapCodec<MeteoriteOreBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    public static boolean isHotMeteorite(BlockState state) {
        return state.getBlock() instanceof MeteoriteOreBlock && state.getValue(LIT);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(LIT) && random.nextInt(COOLING_CHANCE) == 0) {
            level.setBlock(pos, state.setValue(LIT, false), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Sets a living entity on fire and flags it, so MeteoriteImpactHandler keeps it burning while
     * it stays on hot meteorite.
     */
    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (!level.isClientSide && isHotMeteorite(state) && entity instanceof LivingEntity
                && !entity.fireImmune() && !entity.isSpectator()) {
            entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 80));
            entity.getPersistentData().putBoolean("CelesteMeteoriteFire", true);
        }
        super.stepOn(level, pos, state, entity);
    }
}
