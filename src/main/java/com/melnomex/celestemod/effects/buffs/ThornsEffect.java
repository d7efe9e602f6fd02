/*
 * Defines an effect whose category and color are supplied by the caller; it adds no modifiers or
 * tick behavior.
 */
package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ThornsEffect extends MobEffect {

    public ThornsEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

}
