package com.melnomex.celestemod.mechanics.ranged;

/** Base bow combat data. Modifiers and charge time transform these values at shot time. */
public record BowStats(double damage, double knockback, double criticalChance,
                       int useTime, double velocity) {
    /**
     * Out-of-range values are clamped, not rejected. Negatives become zero, useTime is at least 1
     * tick and velocity at least 0.1, so later divisions by them cannot hit zero.
     */
    public BowStats {
        damage = Math.max(0.0, damage);
        knockback = Math.max(0.0, knockback);
        criticalChance = Math.max(0.0, criticalChance);
        useTime = Math.max(1, useTime);
        velocity = Math.max(0.1, velocity);
    }
}
