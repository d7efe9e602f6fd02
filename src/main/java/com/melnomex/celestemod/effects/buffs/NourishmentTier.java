/*
 * Holds the stat table for the three nourishment levels, in rising strength, and links each level
 * to its registered effect holder in CelesteEffects. NourishmentEffect reads defense,
 * criticalChance, meleeSpeedBonus and movementSpeed from a tier when it builds its modifiers.
 */
package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;

public enum NourishmentTier {
    /**
     * The columns follow the constructor order: defense, damageBonus, criticalChance,
     * minionKnockback, movementSpeed, miningSpeed. Here that means defense 2.0 and movement speed
     * 0.20.
     */
    WELL_FED(2.0, 0.05, 0.02, 0.30, 0.20, 0.05),
    PLENTY_SATISFIED(3.0, 0.075, 0.03, 0.50, 0.30, 0.10),
    EXQUISITELY_STUFFED(4.0, 0.10, 0.04, 0.75, 0.40, 0.15);

    private final double defense;
    private final double damageBonus;
    private final double criticalChance;
    private final double minionKnockback;
    private final double movementSpeed;
    private final double miningSpeed;

    NourishmentTier(double defense, double damageBonus, double criticalChance, double minionKnockback,
                    double movementSpeed, double miningSpeed) {
        this.defense = defense;
        this.damageBonus = damageBonus;
        this.criticalChance = criticalChance;
        this.minionKnockback = minionKnockback;
        this.movementSpeed = movementSpeed;
        this.miningSpeed = miningSpeed;
    }

    public double defense() { return defense; }
    public double damageBonus() { return damageBonus; }
    public double criticalChance() { return criticalChance; }
    public double meleeSpeedBonus() { return damageBonus; }
    public double minionKnockback() { return minionKnockback; }
    public double movementSpeed() { return movementSpeed; }
    public double miningSpeed() { return miningSpeed; }

    /**
     * The switch expression must cover every constant, so adding a tier will not compile until it
     * gets a case here.
     */
    public Holder<MobEffect> effect() {
        return switch (this) {
            case WELL_FED -> CelesteEffects.WELL_FED;
            case PLENTY_SATISFIED -> CelesteEffects.PLENTY_SATISFIED;
            case EXQUISITELY_STUFFED -> CelesteEffects.EXQUISITELY_STUFFED;
        };
    }
}
