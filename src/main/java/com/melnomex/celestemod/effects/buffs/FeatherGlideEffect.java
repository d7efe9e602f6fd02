package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Feather Glide: slow falling and no fall damage, handled by CelesteEvents and FeatherGlideClientEvent.
 */
public class FeatherGlideEffect extends MobEffect {

    public FeatherGlideEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE8E8E8);
    }
}
