package com.melnomex.celestemod.mechanics.api;

/**
 * Defines which weapon types a modifier can appear on.
 */
public enum ModifierPool {
    UNIVERSAL,
    COMMON,
    MELEE,
    RANGED,
    MAGIC,
    SUMMON,
    TERRARIAN_EXCLUSIVE
}
