/*
 * Defines a harmful effect made only of its category and color, with no modifiers or tick logic.
 */
package com.melnomex.celestemod.effects.debuffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class PotionSicknessEffect extends MobEffect {

    public PotionSicknessEffect() {
        super(MobEffectCategory.HARMFUL, 0x8F5AC7);
    }
}
