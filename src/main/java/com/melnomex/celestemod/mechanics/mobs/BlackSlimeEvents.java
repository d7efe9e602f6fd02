/*
 * Gives a player the Blackout effect when a black-profile Celeste slime deals them positive damage
 * and a random roll passes. The handler runs after damage has been applied, so it only reacts to
 * real hits.
 */
package com.melnomex.celestemod.mechanics.mobs;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/** Applies Blackout (30 seconds, 25% chance) when a black slime damages a player. */
@EventBusSubscriber(modid = "celestemod")
public final class BlackSlimeEvents {
    /**
     * nextDouble returns a value in [0, 1), and values below 0.25 pass, so about one hit in four
     * applies the effect.
     */
    private static final double BLACKOUT_CHANCE = 0.25D;
    /**
     * 600 ticks is 30 seconds at 20 ticks per second.
     */
    private static final int BLACKOUT_DURATION_TICKS = 600;

    private BlackSlimeEvents() {
    }

    @SubscribeEvent
    public static void onPlayerDamaged(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getSource().getEntity() instanceof CelesteSlimeEntity slime)) return;
        if (slime.profile() != SlimeProfile.BLACK) return;
        // A hit fully absorbed or reduced to zero gives no effect.
        if (event.getNewDamage() <= 0.0F) return;
        if (slime.getRandom().nextDouble() >= BLACKOUT_CHANCE) return;

        // The slime is passed as the effect's source entity.
        player.addEffect(new MobEffectInstance(CelesteEffects.BLACKOUT, BLACKOUT_DURATION_TICKS), slime);
    }

}
