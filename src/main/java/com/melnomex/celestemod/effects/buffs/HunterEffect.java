/*
 * Beneficial effect that only sets its category and color, with no tick logic or modifiers here.
 */
package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class HunterEffect extends MobEffect {

    public HunterEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE8623E);
    }

}
