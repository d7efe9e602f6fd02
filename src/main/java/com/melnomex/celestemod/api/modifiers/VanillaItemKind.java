package com.melnomex.celestemod.api.modifiers;

/** Coarse equipment kinds available to item selectors. */
public enum VanillaItemKind {
    /**
     * Matched through ItemSelector.kinds, alongside item ids and tags.
     */
    SWORDS,
    AXES,
    PICKAXES,
    SHOVELS,
    HOES,
    BOWS,
    CROSSBOWS,
    NATIVE_REFORGEABLE
}
