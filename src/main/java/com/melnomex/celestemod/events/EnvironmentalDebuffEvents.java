/*
 * Applies two server-side environmental penalties to each non-spectator player after every player
 * tick. Below the world's minimum build height, a non-creative player gets a marker effect and
 * takes out-of-world damage every ten ticks; leaving that zone or being in creative removes the
 * effect. In the End, a per-player exposure counter kept in persistent data rises by one per tick,
 * shows a one-time warning a minute before the limit, and then grants a lasting effect. Any other
 * dimension wipes the counter, the warning flag and the effect.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class EnvironmentalDebuffEvents {
    /**
     * Used as the effect duration, so neither effect runs out while its condition holds; both are
     * taken off by explicit removeEffect calls instead.
     */
    private static final int INFINITE_DURATION = Integer.MAX_VALUE;
    private static final int DISINTEGRATION_INTERVAL_TICKS = 10;
    /**
     * Ten minutes at 20 ticks per second: 10 * 60 * 20 = 12000 ticks of End exposure.
     */
    private static final int ANOMALY_DELAY_TICKS = 10 * 60 * 20;
    /**
     * One minute before the limit: 12000 - 1200 = 10800 ticks.
     */
    private static final int ANOMALY_WARNING_TICKS = ANOMALY_DELAY_TICKS - 60 * 20;

    /**
     * Keys in the player's persistent data, so the counter and flag are saved with the player;
     * clearAnomaly removes both.
     */
    private static final String ANOMALY_EXPOSURE_TAG = "celestemod" + ".anomaly_exposure_ticks";
    private static final String ANOMALY_WARNING_TAG = "celestemod" + ".anomaly_warning_shown";

    private EnvironmentalDebuffEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Skipping the client keeps damage, effects and counters on the server side; spectators
        // are left alone, so their End counter neither grows nor resets.
        if (player.level().isClientSide || player.isSpectator()) return;

        tickDisintegration(player);
        tickAnomaly(player);
    }

    private static void tickDisintegration(Player player) {
        boolean inBuildVoid = player.getY() < player.level().getMinBuildHeight();
        // Creative players are exempt, and the removal runs on every tick outside the void, so
        // leaving it clears the marker at once.
        if (!inBuildVoid || player.isCreative()) {
            player.removeEffect(CelesteEffects.DISINTEGRATION);
            return;
        }

        if (!player.hasEffect(CelesteEffects.DISINTEGRATION)) {
            // Visible marker effect; the damage below does the actual disintegration.
            player.addEffect(new MobEffectInstance(
                    CelesteEffects.DISINTEGRATION,
                    INFINITE_DURATION,
                    0,
                    false,
                    true,
                    true
            ));
        }

        // One tick in ten fires, twice a second; damage is max(1, 25% of max health), so a player
        // with 20 max health takes 5 per hit before any reduction.
        if (player.tickCount % DISINTEGRATION_INTERVAL_TICKS == 0) {
            float damage = Math.max(1.0F, player.getMaxHealth() * 0.25F);
            player.hurt(player.damageSources().fellOutOfWorld(), damage);
        }
    }

    private static void tickAnomaly(Player player) {
        // Any dimension other than the End resets exposure to zero, so the ten minutes must be
        // spent in one continuous stay.
        if (player.level().dimension() != Level.END) {
            clearAnomaly(player);
            return;
        }

        int exposureTicks = player.getPersistentData().getInt(ANOMALY_EXPOSURE_TAG);
        // The counter stops at 12000, so after the limit it is no longer written and never grows
        // past it.
        if (exposureTicks < ANOMALY_DELAY_TICKS) {
            exposureTicks++;
            player.getPersistentData().putInt(ANOMALY_EXPOSURE_TAG, exposureTicks);

            // The flag limits the warning to once per stay, at tick 10800; the true argument shows
            // it on the action bar rather than in chat.
            if (exposureTicks >= ANOMALY_WARNING_TICKS && !player.getPersistentData().getBoolean(ANOMALY_WARNING_TAG)) {
                player.getPersistentData().putBoolean(ANOMALY_WARNING_TAG, true);
                player.displayClientMessage(Component.translatable("message.celestemod.anomaly.warning"), true);
            }
        }

        // Re-adds the effect whenever it is missing after the limit, for example after something
        // else removed it, while the player stays in the End.
        if (exposureTicks >= ANOMALY_DELAY_TICKS && !player.hasEffect(CelesteEffects.ANOMALY)) {
            player.addEffect(new MobEffectInstance(
                    CelesteEffects.ANOMALY,
                    INFINITE_DURATION,
                    0,
                    false,
                    true,
                    true
            ));
        }
    }

    private static void clearAnomaly(Player player) {
        player.getPersistentData().remove(ANOMALY_EXPOSURE_TAG);
        player.getPersistentData().remove(ANOMALY_WARNING_TAG);
        player.removeEffect(CelesteEffects.ANOMALY);
    }
}
