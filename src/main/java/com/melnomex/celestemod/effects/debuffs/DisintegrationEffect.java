/*
 * Defines a harmful effect that sets only its category and color; this class has no modifiers or
 * tick logic.
 */
package com.melnomex.celestemod.effects.debuffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class DisintegrationEffect extends MobEffect {

    public DisintegrationEffect() {
        super(MobEffectCategory.HARMFUL, 0x5C2B69);
    }

}
