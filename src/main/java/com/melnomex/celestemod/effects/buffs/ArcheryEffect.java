/*
 * Beneficial effect with no behavior of its own that publishes fractional bonuses for other code:
 * 0.10 bow damage and 0.20 arrow velocity.
 */
package com.melnomex.celestemod.effects.buffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ArcheryEffect extends MobEffect {

    public ArcheryEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x67D762);
    }

    public static final double BOW_DAMAGE_BONUS = 0.10;
    public static final double ARROW_VELOCITY_BONUS = 0.20;
    
}
