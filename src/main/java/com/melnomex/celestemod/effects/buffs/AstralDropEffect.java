/*
 * Beneficial effect that adds mana to a server-side player on every tick through CelesteMana.add,
 * scaled by amplifier.
 */
package com.melnomex.celestemod.effects.buffs;

import com.melnomex.celestemod.mechanics.mana.CelesteMana;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class AstralDropEffect extends MobEffect {

    public static final float MANA_PER_SECOND = 60f;
    /**
     * 60 per second spread over 20 ticks per second gives 3 mana per tick.
     */
    public static final float MANA_PER_TICK = MANA_PER_SECOND / 20f;

    public AstralDropEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xAEEBFF);
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity instanceof ServerPlayer serverPlayer) {
            // Amplifier 0 adds 3 per tick and amplifier 1 adds 6, which is 120 mana per second.
            CelesteMana.add(serverPlayer, MANA_PER_TICK * (amplifier + 1));
            return true;
        }
        // Non-player entities and the client side gain nothing but keep the effect, because
        // returning true does not remove it.
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Ticking every tick is what makes MANA_PER_TICK add up to the per-second rate.
        return true;
    }
}
