/*
 * Defines a harmful effect that, on every tick on the server, pushes a player's frozen-tick
 * counter upward. It does so only while ColdWaterEvents reports cold-water exposure and no cold
 * protection. Powder snow is excluded, which leaves freezing there to the game's own handling.
 */
package com.melnomex.celestemod.effects.debuffs;

import com.melnomex.celestemod.events.ColdWaterEvents;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class ChilledEffect extends MobEffect {

    public ChilledEffect() {
        super(MobEffectCategory.HARMFUL, 0x91D9FF);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Only server-side players who are able to freeze are affected; any other entity, or any
        // failed check, leaves the counter as it is.
        if (entity instanceof Player player
                && !player.level().isClientSide
                && player.canFreeze()
                && ColdWaterEvents.isColdWaterExposure(player)
                && !ColdWaterEvents.hasColdProtection(player)
                && !player.isInPowderSnow) {
            player.setTicksFrozen(advanceFrostBeforeVanilla(
                    player.getTicksFrozen(),
                    player.getTicksRequiredToFreeze()
            ));
        }

        return true;
    }

    /**
     * Adds 3 to the counter after clamping it to be non-negative, and caps the result two ticks
     * above the freeze threshold. With a threshold of 140, 50 becomes 53 and 141 becomes 142; a
     * threshold of 0 is treated as 1.
     */
    public static int advanceFrostBeforeVanilla(int ticksFrozen, int ticksRequiredToFreeze) {
        int maxFrostTicks = Math.max(1, ticksRequiredToFreeze) + 2;
        return Math.min(maxFrostTicks, Math.max(0, ticksFrozen) + 3);
    }
}
