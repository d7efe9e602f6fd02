package com.melnomex.celestemod.api.modifiers;

/** Modifier pools an eligibility can target. */
public enum ModifierPool {
    /**
     * ModifierEligibility holds these in a set and requires at least one of them.
     */
    UNIVERSAL,
    COMMON,
    MELEE,
    RANGED,
    MAGIC,
    SUMMON,
    TERRARIAN_EXCLUSIVE
}
