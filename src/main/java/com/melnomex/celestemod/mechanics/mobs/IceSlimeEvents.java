/*
 * Gives a player the Frozen effect when an ice-profile Celeste slime deals them positive damage
 * and a random roll passes. It follows the same guard order as the other slime hit handlers.
 */
package com.melnomex.celestemod.mechanics.mobs;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/** Applies Frozen (20 seconds, 8.3% chance) when an ice slime damages a player. */
@EventBusSubscriber(modid = "celestemod")
public final class IceSlimeEvents {
    /**
     * 0.083 passes on about one hit in twelve, since 0.083 × 12 ≈ 1.
     */
    private static final double FROZEN_CHANCE = 0.083D;
    /**
     * 400 ticks is 20 seconds at 20 ticks per second.
     */
    private static final int FROZEN_DURATION_TICKS = 400;

    private IceSlimeEvents() {
    }

    @SubscribeEvent
    public static void onPlayerDamaged(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getSource().getEntity() instanceof CelesteSlimeEntity slime)) return;
        if (slime.profile() != SlimeProfile.ICE) return;
        // Blocked or fully absorbed hits cannot freeze the player.
        if (event.getNewDamage() <= 0.0F) return;
        if (slime.getRandom().nextDouble() >= FROZEN_CHANCE) return;

        // The slime is recorded as the source of the effect.
        player.addEffect(new MobEffectInstance(CelesteEffects.FROZEN, FROZEN_DURATION_TICKS), slime);
    }

}
