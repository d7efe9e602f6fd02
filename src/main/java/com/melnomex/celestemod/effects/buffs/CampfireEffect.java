/*
 * Beneficial effect tied to campfires. The IBlockEffect methods name the CAMPFIRES tag, a range of
 * 15, a 450-tick duration and a lit check. The IRegenEffect methods give a fixed heal per
 * interval, and that interval shortens as the amplifier rises.
 */
package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.handlers.IBlockEffect;
import com.melnomex.celestemod.handlers.IRegenEffect;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CampfireEffect extends MobEffect implements IBlockEffect, IRegenEffect {

    public CampfireEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFA500);
    }

    @Override
    public int getRegenInterval(int amplifier) {
        // Each amplifier level halves the interval. Amplifier 0 gives 50, 1 gives 25, 2 gives 12,
        // 5 gives 1, and 6 or more gives 0.
        return 50 >> amplifier;
    }

    @Override
    public float getRegenAmount(int amplifier) {
        // The heal amount stays 0.5 at every level; only the interval scales.
        return 0.5F;
    }

    @Override
    public Optional<Block> getTargetBlock() {
        return Optional.empty();
    }

    @Override
    public Optional<TagKey<Block>> getTargetTag() {
        return Optional.of(BlockTags.CAMPFIRES);
    }

    @Override
    public int getEffectDistance() {
        return 15;
    }

    @Override
    public int getEffectDuration() {
        return 450;
    }

    @Override
    public boolean canApply(Level level, BlockPos pos) {
        BlockState blockState = level.getBlockState(pos);
        // A campfire with a LIT property counts only while lit. A block without that property is
        // accepted.
        if (blockState.hasProperty(BlockStateProperties.LIT)) {
            return blockState.getValue(BlockStateProperties.LIT);
        }
        return true;
    }
}
