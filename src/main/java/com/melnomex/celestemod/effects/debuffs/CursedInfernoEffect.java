/*
 * Defines a harmful effect that deals DAMAGE_PER_SECOND magic damage whenever the remaining
 * duration is a multiple of 20 ticks, which is about once per second.
 */
package com.melnomex.celestemod.effects.debuffs;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class CursedInfernoEffect extends MobEffect {

    public static final int COLOR = 0x91ED32;
    public static final float DAMAGE_PER_SECOND = 1.0f;

    public CursedInfernoEffect() {
        super(MobEffectCategory.HARMFUL, COLOR);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return duration % 20 == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Damage is dealt only on the server, and only to living targets that are not
        // invulnerable, not spectators, and not players with the invulnerable ability, as in
        // creative mode.
        if (!entity.level().isClientSide() && entity.isAlive() && !entity.isInvulnerable() && !entity.isSpectator()
                && (!(entity instanceof Player player) || !player.getAbilities().invulnerable)) {
            entity.hurt(entity.damageSources().magic(), DAMAGE_PER_SECOND);
        }
        return true;
    }
}
