package com.melnomex.celestemod.api.modifiers;

/** Weighting mode for a modifier roll. */
public enum ModifierRollMode {
    /**
     * Passed to ModifierApi.roll to choose how candidates are weighted.
     */
    INITIAL_WEIGHTED,
    REFORGE_UNIFORM
}
