/*
 * Final beneficial effect with only a category and color, with no ticking or attribute modifiers.
 */
package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class DogaoEffect extends MobEffect {
    
    public DogaoEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xC59869);
    }
    
}
