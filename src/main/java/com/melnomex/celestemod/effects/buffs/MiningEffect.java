/*
 * Defines a beneficial effect that carries only a category and a color; it registers no attribute
 * modifiers and no tick behavior.
 */
package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class MiningEffect extends MobEffect {

    public static final double MINING_SPEED_BONUS = 0.25;

    public MiningEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xD6973A);
    }
}
