package com.melnomex.celestemod.api.effects;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An effect that modifies specific blocks in the world.
 */
public interface BlockEffect {

    /**
     * Returns the target block to modify.
     * @return The target block, or empty for tag-based matching
     */
    Optional<Block> getTargetBlock();

    /**
     * Returns the target block tag to modify.
     * @return The target block tag, or empty for specific block matching
     */
    Optional<TagKey<Block>> getTargetTag();

    /**
     * Returns the effect range in blocks.
     * @return The maximum distance to affect blocks
     */
    int getEffectDistance();

    /**
     * Returns the effect duration in ticks.
     * @return The duration in game ticks (20 ticks = 1 second)
     */
    int getEffectDuration();

    /**
     * Returns the amplifier of this effect.
     * @return The effect amplifier, 0 by default
     */
    default int getEffectAmplifier() {
        // Zero is the base level, as with vanilla effect amplifiers; override only to strengthen
        // the effect.
        return 0;
    }

    /**
     * Returns a predicate to match blocks that this effect can affect.
     * @return The block state predicate
     */
    default Predicate<BlockState> getBlockMatcher() {
        // Matches every state; override to narrow matching beyond the target block or tag.
        return state -> true;
    }

    /**
     * Checks if this effect can be applied at the given position.
     * @param level The level
     * @param pos The block position
     * @return True if the effect can be applied to this position
     */
    default boolean canApply(Level level, BlockPos pos) {
        // Allows every position by default, ignoring level and pos; override to restrict
        // placement.
        return true;
    }
}
