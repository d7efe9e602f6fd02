package com.melnomex.celestemod.effects.debuffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Cursed: a marker effect with no tick of its own.
 */
public class CursedEffect extends MobEffect {

    public CursedEffect() {
        super(MobEffectCategory.HARMFUL, 0x621935);
    }
}
