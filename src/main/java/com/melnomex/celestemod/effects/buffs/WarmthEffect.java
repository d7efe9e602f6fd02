package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Marker effect with no modifiers or tick logic of its own.
 */
public class WarmthEffect extends MobEffect {


    public WarmthEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFF8B3D); // 0xFF8B3D é uma cor laranja, sendo de destaque
    }

}
