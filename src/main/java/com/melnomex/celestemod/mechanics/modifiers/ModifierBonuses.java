package com.melnomex.celestemod.mechanics.modifiers;

/** The bonuses a modifier gives one stack, computed when it is applied and stored on the stack. */
public record ModifierBonuses(double attackDamage, double attackSpeed, double criticalChance, double knockback,
                              double reach, double manaCost, double velocity, double armorPenetration,
                              double summonTagDamage) {
    public static final ModifierBonuses ZERO = new ModifierBonuses(0, 0, 0, 0, 0, 0, 0, 0, 0);
}
