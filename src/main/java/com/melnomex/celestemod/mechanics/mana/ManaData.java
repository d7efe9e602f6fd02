/*
 * Per-player mana state shared by CelesteMana and ManaMaximumOverride. NaN floats mean not yet
 * known or not set.
 */
package com.melnomex.celestemod.mechanics.mana;

public final class ManaData {
    float current = Float.NaN;
    double administrativeMaximum = Double.NaN;
    float clientMaximum = Float.NaN;
    float syncedCurrent = Float.NaN;
    float syncedMaximum = Float.NaN;
    int regenerationDelay;
    int synchronizationDelay;
    int equipmentGraceTicks;
    boolean refillAfterRespawn;
}
