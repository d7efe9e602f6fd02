/*
 * Reduces raw damage by a proportional defense formula and rounds the result to whole points.
 */
package com.melnomex.celestemod.mechanics.defense;

public final class DefenseDamageCalculator {
    private DefenseDamageCalculator() {
    }

    /**
     * Positive defense gives damage²/(damage+defense·factor), so damage 10, defense 10 and factor
     * 0.5 give 6.67; negative defense adds |defense|·factor.
     */
    public static double calculate(double damage, double defense, double factor) {
        if (damage <= 0.0D || !Double.isFinite(damage)) return 0.0D;
        if (!Double.isFinite(defense)) defense = 0.0D;
        if (!Double.isFinite(factor) || factor < 0.0D) factor = 0.0D;
        if (defense == 0.0D || factor == 0.0D) return damage;
        if (defense < 0.0D) return damage - defense * factor;
        double absorptionRatio = defense / damage * factor;
        return damage / (1.0D + absorptionRatio);
    }

    public static float finalizeDamage(double damage) {
        if (!(damage > 0.0D)) return 0.0F;
        if (damage >= Float.MAX_VALUE) return Float.MAX_VALUE;
        if (damage >= Long.MAX_VALUE) return (float) damage;
        // Rounds half up with a floor of 1, so 0.3 becomes 1.
        return (float) Math.max(1L, Math.round(damage));
    }
}
