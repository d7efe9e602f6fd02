/*
 * Lets a direct attacking entity subtract a flat amount from the target's defense.
 */
package com.melnomex.celestemod.mechanics.defense;

public interface ArmorPenetratingAttack {
    double armorPenetration();
}
