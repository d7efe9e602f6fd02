package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Owns the lifecycle of Bastion Defense. The timed effect is applied through tryActivate;
 * once it ends this handler starts the cooldown effect, during which activation is refused.
 */
@EventBusSubscriber(modid = "celestemod")
public final class BastionDefenseEvents {
    /**
     * 40 ticks is 2 seconds.
     */
    public static final int DEFENSE_DURATION_TICKS = 40;   // 2 seconds
    /**
     * 360 ticks is 18 seconds.
     */
    public static final int COOLDOWN_DURATION_TICKS = 360;
    private static final String ACTIVE_TAG = "celestemod.bastion_defense_active";

    private BastionDefenseEvents() {}

    /**
     * Refused only while the cooldown is active. Calling it during an active defense restarts the
     * full duration.
     */
    public static boolean tryActivate(Player player) {
        if (player.hasEffect(CelesteEffects.BASTION_DEFENSE_COOLDOWN)) return false;
        player.addEffect(new MobEffectInstance(
                CelesteEffects.BASTION_DEFENSE, DEFENSE_DURATION_TICKS, 0,
                false, true, true));
        return true;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;
        boolean hasBastionDefense = player.hasEffect(CelesteEffects.BASTION_DEFENSE);
        boolean onCooldown = player.hasEffect(CelesteEffects.BASTION_DEFENSE_COOLDOWN);
        // The tag remembers across ticks that defense was on, so its end is caught on the first
        // tick without the effect.
        boolean wasActive = player.getPersistentData().getBoolean(ACTIVE_TAG);

        // Effects given directly (e.g. by commands) bypass tryActivate, so the defense
        // effect is stripped while the cooldown is present.
        if (hasBastionDefense && onCooldown) {
            player.removeEffect(CelesteEffects.BASTION_DEFENSE);
            return;
        }

        if (hasBastionDefense) {
            player.getPersistentData().putBoolean(ACTIVE_TAG, true);
        } else if (wasActive) {
            // The tag is cleared before the cooldown is added, so each activation starts the
            // cooldown once.
            player.getPersistentData().remove(ACTIVE_TAG);
            player.addEffect(new MobEffectInstance(
                    CelesteEffects.BASTION_DEFENSE_COOLDOWN, COOLDOWN_DURATION_TICKS, 0,
                    false, true, true));
        }
    }
}
