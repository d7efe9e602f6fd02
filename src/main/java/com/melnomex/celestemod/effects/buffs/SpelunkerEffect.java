package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Defines only category and color, with no modifiers or per-tick behaviour.
 */
public class SpelunkerEffect extends MobEffect {

    // Efeito a ser implementado posteriormente

    public SpelunkerEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFD447); // 0xFFD447 é uma cor dourada sendo de destaque
    }
}
