/*
 * On each server-side player tick, heals the player from every active RegenEffect. Healing happens
 * when the effect's remaining duration is a multiple of the interval that the effect gives for its
 * amplifier.
 */
package com.melnomex.celestemod.handlers;

import com.melnomex.celestemod.api.effects.RegenEffect;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public class RegenManager {

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();

		if (player.level().isClientSide) return;

		for (MobEffectInstance instance : player.getActiveEffects()) {
			if (instance.getEffect().value() instanceof RegenEffect regen) {
				// An infinite effect (duration -1) counts the player's ticks instead.
				int duration = instance.isInfiniteDuration() ? player.tickCount : instance.getDuration();
				int amp = instance.getAmplifier();
				int interval = regen.getRegenInterval(amp);

				// Since the duration drops by one each tick, an interval of 40 heals at durations
				// 200, 160, 120 and so on; an interval of 0 or less never heals.
				if (interval > 0 && duration % interval == 0) {
					// Healing is skipped at full health.
					if (player.getHealth() < player.getMaxHealth()) {
						player.heal(regen.getRegenAmount(amp));
					}
				}
			}
		}
	}
}
