/*
 * Potted-herb block that reuses the vanilla flower pot to hold the herb and adds the herb's AGE
 * property to its own states. It hands random ticks and drop calculation to static helpers on
 * CelesteHerbBlock. It passes in the herb block, so the potted herb grows and is harvested by that
 * herb's logic.
 */
package com.melnomex.celestemod.blocks.custom;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;

/**
 * A flower pot holding a herb. The herb keeps growing and blooming in the pot by the same rules as
 * in the ground, and breaking the pot gives the pot back with the herb's harvest.
 */
public class CelesteHerbPotBlock extends FlowerPotBlock {
    private final Supplier<? extends CelesteHerbBlock> herb;

    public CelesteHerbPotBlock(Supplier<? extends CelesteHerbBlock> herb, Properties properties) {
        // The first supplier names vanilla's empty flower pot as the block this pot turns back
        // into.
        super(() -> (FlowerPotBlock) Blocks.FLOWER_POT, herb, properties);
        this.herb = herb;
        // createBlockStateDefinition runs inside the super constructor, so AGE already exists
        // here, and new pots start at BUD.
        registerDefaultState(stateDefinition.any().setValue(CelesteHerbBlock.AGE, CelesteHerbBlock.BUD));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(CelesteHerbBlock.AGE);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        CelesteHerbBlock.tickGrowth(herb.get(), state, level, pos, random);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        List<ItemStack> drops = CelesteHerbBlock.harvestDrops(herb.get(), state, params);
        // The empty pot is appended to whatever list the herb helper returned, so that list must
        // be mutable.
        drops.add(new ItemStack(Items.FLOWER_POT));
        return drops;
    }
}
