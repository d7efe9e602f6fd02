/*
 * Beneficial effect with no tick logic or modifiers. Its only content is AMMO_SAVING_CHANCE, a 0.2
 * probability for other code to read.
 */
package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class AmmoReservationEffect extends MobEffect {

    public static final double AMMO_SAVING_CHANCE = 0.2;

    public AmmoReservationEffect() {
        super(MobEffectCategory.BENEFICIAL, 8900331);
    }
}
