package com.melnomex.celestemod.handlers;

import com.melnomex.celestemod.api.effects.BlockEffect;

/**
 * Legacy marker for block modifiers; implementations should use
 * {@link BlockEffect}.
 */
@Deprecated(forRemoval = false)
public interface IBlockEffect extends BlockEffect {
}
