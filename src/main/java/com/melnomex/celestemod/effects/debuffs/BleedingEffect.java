package com.melnomex.celestemod.effects.debuffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Bleeding: small heals are blocked by BleedingEvent.
 */
public class BleedingEffect extends MobEffect {

    public BleedingEffect() {
        super(MobEffectCategory.HARMFUL, 0x8A0303);
    }
}
