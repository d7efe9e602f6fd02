/*
 * Defines a beneficial effect made only of its category and color, with no modifiers or tick
 * logic.
 */
package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class TimeFragmentEffect extends MobEffect {

    public TimeFragmentEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x73D5E8); 
    }
}
