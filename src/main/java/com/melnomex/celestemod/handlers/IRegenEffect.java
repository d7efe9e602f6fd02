package com.melnomex.celestemod.handlers;

import com.melnomex.celestemod.api.effects.RegenEffect;

/**
 * Legacy marker for regeneration-rate effects; implementations should use
 * {@link RegenEffect}.
 */
@Deprecated(forRemoval = false)
public interface IRegenEffect extends RegenEffect {
}
