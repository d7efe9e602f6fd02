package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ShineEffect extends MobEffect {

    // Efeito a ser implementado posteriormente

    public ShineEffect() {
        // Defines only category and color, with no modifiers or per-tick behaviour.
        super(MobEffectCategory.BENEFICIAL, 0xFFF26A); // 0xFFF26A é uma cor amarela sendo de destaque
    }
}
