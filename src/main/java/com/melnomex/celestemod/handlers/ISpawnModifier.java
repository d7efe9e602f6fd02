package com.melnomex.celestemod.handlers;

import com.melnomex.celestemod.api.effects.SpawnModifier;

/**
 * Legacy marker for monster-rate/cap effects; implementations should use
 * {@link SpawnModifier}.
 */
@Deprecated(forRemoval = false)
public interface ISpawnModifier extends SpawnModifier {
}
