/*
 * Plants a herb block from its seed with its own placement checks. useOn resolves the target
 * through BlockPlaceContext and rejects unreplaceable or disallowed positions. It then picks a
 * liquid value from any fluid present and checks survival. Only on the server does it write the
 * block, play a sound, emit a game event and consume a seed. The client returns SUCCESS after the
 * same checks without placing anything.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.blocks.custom.CelesteHerbBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Seed item for a CelesteHerbBlock. Flower pots use the default block item behaviour;
 * otherwise the herb is planted, waterlogged or lava-logged where the herb allows it.
 */
public final class HerbSeedItem extends BlockItem {
    private final CelesteHerbBlock herb;

    public HerbSeedItem(CelesteHerbBlock herb, Properties properties) {
        super(herb, properties);
        this.herb = herb;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Checked on the clicked block, not the placement position, so potting goes through the
        // BlockItem path.
        BlockState clickedState = context.getLevel().getBlockState(context.getClickedPos());
        if (clickedState.is(Blocks.FLOWER_POT)) {
            return super.useOn(context);
        }
        Level level = context.getLevel();
        // BlockPlaceContext keeps the clicked position if that block is replaceable and otherwise
        // moves to the neighbour across the clicked face.
        BlockPlaceContext placement = new BlockPlaceContext(context);
        BlockPos plantPos = placement.getClickedPos();
        if (!level.getBlockState(plantPos).canBeReplaced(placement)) {
            return InteractionResult.FAIL;
        }

        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // Without a player the permission check is skipped.
        if (player != null && !player.mayUseItemAt(plantPos, context.getClickedFace(), stack)) {
            return InteractionResult.FAIL;
        }

        BlockState plantState = herb.defaultBlockState();
        FluidState fluid = level.getFluidState(plantPos);
        // Any fluid must be a source that matches the herb: water for Moonglow and Waterleaf, lava
        // for Fireblossom. Flowing fluid, or any other pairing such as Waterleaf in lava, fails.
        if (!fluid.isEmpty()) {
            if (fluid.isSource() && fluid.is(Fluids.WATER)
                    && (herb instanceof CelesteHerbBlock.Moonglow || herb instanceof CelesteHerbBlock.Waterleaf)) {
                plantState = plantState.setValue(CelesteHerbBlock.FLUID, CelesteHerbBlock.HerbLiquid.WATER);
            } else if (fluid.isSource() && fluid.is(Fluids.LAVA)
                    && herb instanceof CelesteHerbBlock.Fireblossom) {
                plantState = plantState.setValue(CelesteHerbBlock.FLUID, CelesteHerbBlock.HerbLiquid.LAVA);
            } else {
                return InteractionResult.FAIL;
            }
        }

        // Survival is checked on the state with the liquid already set, so the block's rules see
        // the fluid it will hold.
        if (!plantState.canSurvive(level, plantPos)) {
            return InteractionResult.FAIL;
        }

        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        // If the block was not set, this returns before any sound, event or consumption.
        if (!level.setBlock(plantPos, plantState, Block.UPDATE_ALL)) {
            return InteractionResult.FAIL;
        }

        // The sound uses the herb's own place sound at pitch 0.8 and is sent to all nearby
        // players, including the placer.
        level.playSound(
                null,
                plantPos,
                herb.getSoundType(plantState, level, plantPos, player).getPlaceSound(),
                SoundSource.BLOCKS,
                1.0F,
                0.8F);
        level.gameEvent(player, net.minecraft.world.level.gameevent.GameEvent.BLOCK_PLACE, plantPos);
        // A use with no player always consumes a seed; only a player with instabuild keeps it.
        if (player == null || !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        if (player != null) {
            player.awardStat(Stats.ITEM_USED.get(this));
        }
        return InteractionResult.CONSUME;
    }
}
