/*
 * Beneficial effect that only sets its category and color, with no tick logic or modifiers here.
 */
package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class HeartreachEffect extends MobEffect {

    public HeartreachEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFF5C82);
    }
    
}
