package com.melnomex.celestemod.api.effects;

/**
 * An effect that provides regeneration.
 */
public interface RegenEffect {

    /**
     * Returns the regeneration interval between heals.
     * @param amplifier The effect amplifier
     * @return The interval in ticks
     */
    int getRegenInterval(int amplifier);

    /**
     * Returns the regeneration amount per interval.
     * @param amplifier The effect amplifier
     * @return The amount of health to regenerate
     */
    float getRegenAmount(int amplifier);
}
