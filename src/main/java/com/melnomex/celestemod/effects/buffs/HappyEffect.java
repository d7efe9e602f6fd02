/*
 * Beneficial effect whose IBlockEffect settings point at sunflowers, accepting only their upper
 * half, within 15 blocks and for 400 ticks. It also raises movement speed. Through ISpawnModifier
 * it scales spawn chance by 0.83 without changing the entity cap.
 */
package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.handlers.IBlockEffect;
import com.melnomex.celestemod.handlers.ISpawnModifier;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class HappyEffect extends MobEffect implements IBlockEffect, ISpawnModifier {

    public HappyEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFFF00);

        // ADD_MULTIPLIED_BASE adds 10% of the base speed, so a base of 0.1 gains 0.01.
        // Multiplied-total modifiers then apply on top.
        this.addAttributeModifier(
            Attributes.MOVEMENT_SPEED,
            ResourceLocation.fromNamespaceAndPath("celestemod", "happy_speed_boost"),
            0.10,
            AttributeModifier.Operation.ADD_MULTIPLIED_BASE
        );
    }

    @Override
    public float getSpawnModifier() {
        return 0.83f;
    }

    @Override
    public int getMaxEntityModifier() {
        // Zero leaves the maximum entity count unchanged, unlike the -5 of CalmEffect.
        return 0;
    }

    @Override
    public Optional<Block> getTargetBlock() {
        return Optional.of(Blocks.SUNFLOWER);
    }

    @Override
    public Optional<TagKey<Block>> getTargetTag() {
        return Optional.empty();
    }

    /**
     * Sunflowers are two blocks tall, so checking HALF makes each plant match at one position.
     * States without a HALF property never match.
     */
    @Override
    public Predicate<BlockState> getBlockMatcher() {
        // Only match the upper half of sunflowers
        return state -> state.hasProperty(DoublePlantBlock.HALF) 
            && state.getValue(DoublePlantBlock.HALF) == DoubleBlockHalf.UPPER;
    }

    @Override
    public int getEffectDistance() {
        return 15;
    }

    @Override
    public int getEffectDuration() {
        // 400 ticks is 20 seconds, shorter than the 450 used by CampfireEffect and HeartLamp.
        return 400;
    }
}
