package com.melnomex.celestemod.api.effects;

/**
 * An effect that modifies mob spawning.
 */
public interface SpawnModifier {

    /**
     * Returns the spawn modifier.
     * @return The spawn rate modifier
     */
    float getSpawnModifier();

    /**
     * Returns the modifier applied to the maximum entity count.
     * @return The maximum entity modifier, 0 by default
     */
    default int getMaxEntityModifier() {
        // Defaults to 0 so implementations that only change the spawn rate need not override it.
        return 0;
    }
}
