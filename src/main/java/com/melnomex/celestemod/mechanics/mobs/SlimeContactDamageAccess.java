package com.melnomex.celestemod.mechanics.mobs;

/**
 * Exposes the contact damage a slime deals to players.
 */
public interface SlimeContactDamageAccess {
    /**
     * Non-finite or non-positive values disable contact damage.
     */
    float celeste$getContactDamage();
}
