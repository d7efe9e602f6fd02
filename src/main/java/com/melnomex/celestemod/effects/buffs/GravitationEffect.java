/*
 * Beneficial effect defining only its category and color, with no tick logic or modifiers here.
 */
package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class GravitationEffect extends MobEffect {

    public GravitationEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x70E0FF);
    }

    
}
