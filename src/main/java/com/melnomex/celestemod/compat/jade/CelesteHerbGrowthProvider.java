/*
 * Shows a herb's growth stage and growth percentage in Jade block tooltips. appendTooltip reads
 * the AGE property from the looked-at block state, maps it to a stage translation key and a
 * percentage, and adds two gray lines with the stage name in green.
 */
package com.melnomex.celestemod.compat.jade;

import com.melnomex.celestemod.blocks.custom.CelesteHerbBlock;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum CelesteHerbGrowthProvider implements IBlockComponentProvider {
    INSTANCE;

    @Override
    public ResourceLocation getUid() {
        return CelesteJadePlugin.HERB_GROWTH;
    }

    @Override
    public int getDefaultPriority() {
        return -4400;
    }

    @Override
    public void appendTooltip(
            ITooltip tooltip,
            BlockAccessor accessor,
            IPluginConfig config
    ) {
        if (!config.get(getUid())) {
            return;
        }

        BlockState state = accessor.getBlockState();
        // The provider is registered for both the herb block and the herb pot block, so a state
        // that has no AGE property is skipped rather than read.
        if (!state.hasProperty(CelesteHerbBlock.AGE)) {
            return;
        }

        int age = state.getValue(CelesteHerbBlock.AGE);
        // The percentage is the age times 50, so age 1 shows 50 and age 2 shows 100.
        var growth = age * 50;
        var stageKey = switch (age) {
            case CelesteHerbBlock.BUD -> "jade.celestemod.herb.stage.bud";
            case CelesteHerbBlock.MATURE -> "jade.celestemod.herb.stage.mature";
            case CelesteHerbBlock.BLOOMING -> "jade.celestemod.herb.stage.blooming";
            // Any age that matches none of the three stage constants falls back to the bud label.
            default -> "jade.celestemod.herb.stage.bud";
        };

        tooltip.add(Component.translatable(
                "jade.celestemod.herb.stage",
                        Component.translatable(stageKey).withStyle(ChatFormatting.GREEN))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(
                "jade.celestemod.herb.growth", growth)
                .withStyle(ChatFormatting.GRAY));
    }
}
