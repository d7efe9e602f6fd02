package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Marker effect with no modifiers or tick logic of its own.
 */
public class MugenEffect extends MobEffect {

    public MugenEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x7D4DFF); // 0x7D4DFF é um roxo de destaque
    }
}
