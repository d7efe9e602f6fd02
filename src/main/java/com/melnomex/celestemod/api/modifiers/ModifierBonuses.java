/*
 * Validates a modifier's nine bonus values at construction: damage, attack speed and mana cost are
 * ratios that must stay above -1, critical chance is bounded to -1..1, and every value must be
 * finite within ±10000. NONE is the all-zero instance, which passes every check.
 */
package com.melnomex.celestemod.api.modifiers;

/**
 * Bonuses contributed by one modifier.
 *
 * <p>Ratio fields must be greater than -1; every field must be finite and
 * between -10000 and 10000.</p>
 */
public record ModifierBonuses(double damage, double attackSpeed, double criticalChance, double manaCost, double size,
                              double velocity, double armorPenetration, double summonTagDamage, double knockback) {
    public static final ModifierBonuses NONE = new ModifierBonuses(0, 0, 0, 0, 0, 0, 0, 0, 0);

    public ModifierBonuses {
        ratio(damage, "damage");
        ratio(attackSpeed, "attackSpeed");
        ratio(manaCost, "manaCost");
        finite(size, "size");
        finite(velocity, "velocity");
        finite(knockback, "knockback");
        finite(criticalChance, "criticalChance");
        // Runs after finite(), so 1.5 fails here, while 20000 has already failed with the wider
        // message.
        if (Math.abs(criticalChance) > 1.0) {
            throw new IllegalArgumentException("criticalChance must be between -1 and 1");
        }
        finite(armorPenetration, "armorPenetration");
        finite(summonTagDamage, "summonTagDamage");
    }

    private static void ratio(double value, String name) {
        finite(value, name);
        // The bound is strict: -0.999 passes, while -1.0 and -2.0 fail.
        if (value <= -1.0) {
            throw new IllegalArgumentException(name + " must be greater than -1");
        }
    }

    private static void finite(double value, String name) {
        // NaN and both infinities fail isFinite; the bound is inclusive, so exactly 10000 passes.
        if (!Double.isFinite(value) || Math.abs(value) > 10_000.0) {
            throw new IllegalArgumentException(name + " must be finite and between -10000 and 10000");
        }
    }
}
