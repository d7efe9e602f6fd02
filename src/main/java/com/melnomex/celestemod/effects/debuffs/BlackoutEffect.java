/*
 * Defines a harmful effect made only of its category and near-black color, with no modifiers or
 * tick logic.
 */
package com.melnomex.celestemod.effects.debuffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class BlackoutEffect extends MobEffect {

    public BlackoutEffect() {
        super(MobEffectCategory.HARMFUL, 0x1A1A1A); // 0x1A1A1A é um quase preto
    }

}
