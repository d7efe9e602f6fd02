/*
 * Checks DefenseDamageCalculator's arithmetic with plain numbers and no game world.
 */
package com.melnomex.celestemod.mechanics.defense;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DefenseDamageCalculatorTest {
    @Test
    void defenseReducesAndNegativeDefenseAdds() {
        // 100 / 15 is about 6.67, the input the rounding test turns into 7. A NaN third argument
        // leaves the raw damage of 10 unchanged.
        assertEquals(100.0 / 15.0, DefenseDamageCalculator.calculate(10, 10, 0.5), 1e-9);
        assertEquals(12.0, DefenseDamageCalculator.calculate(10, -4, 0.5), 1e-9);
        assertEquals(10.0, DefenseDamageCalculator.calculate(10, 10, Double.NaN), 1e-9);
        assertEquals(0.0, DefenseDamageCalculator.calculate(-1, 10, 0.5), 1e-9);
    }

    @Test
    void finalDamageRoundsToAtLeastOne() {
        // 0.2 rounds up to the minimum of 1, but exactly 0 stays 0.
        assertEquals(1.0F, DefenseDamageCalculator.finalizeDamage(0.2));
        assertEquals(7.0F, DefenseDamageCalculator.finalizeDamage(6.67));
        assertEquals(0.0F, DefenseDamageCalculator.finalizeDamage(0.0));
    }
}
