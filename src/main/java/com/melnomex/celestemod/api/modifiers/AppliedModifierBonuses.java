package com.melnomex.celestemod.api.modifiers;

/**
 * Bonuses applied to a stack by its modifier.
 */
public record AppliedModifierBonuses(double attackDamage, double attackSpeed, double criticalChance, double knockback, double reach,
                                     double manaCost, double velocity, double armorPenetration, double summonTagDamage) {
}
