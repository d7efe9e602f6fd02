/*
 * Puts the Chilled effect on server-side players touching water in a cold biome, and strips the
 * cold effects from players who have the hand warmer accessory equipped. The pre-tick handler adds
 * or removes Chilled each tick, and the post-tick handler clears Chilled, Frozen and freeze ticks
 * again for protected players. Two highest-priority listeners stop Chilled and Frozen from
 * applying and cancel freezing damage while the warmer is equipped.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.world.BiomeHabitats;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class ColdWaterEvents {
    /**
     * Chilled is granted for 40 ticks and renewed once fewer than half of them remain.
     */
    private static final int REFRESH_DURATION_TICKS = 40;

    private ColdWaterEvents() {}

    @SubscribeEvent
    public static void onPlayerPreTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        if (player.level().isClientSide || !player.isAlive()) {
            return;
        }

        // Protection is checked before exposure, so a warmer wearer standing in cold water is
        // never chilled.
        if (hasColdProtection(player)) {
            clearCold(player);
            return;
        }

        // Chilled is removed as soon as exposure ends instead of running out its timer; this
        // removes any Chilled the player has, from whatever source.
        if (player.isSpectator() || !player.canFreeze() || !isColdWaterExposure(player)) {
            player.removeEffect(CelesteEffects.CHILLED);
            return;
        }

        // Keep exposure persistent without resetting the timer every tick.
        MobEffectInstance chilled = player.getEffect(CelesteEffects.CHILLED);
        // Worked example: a fresh 40-tick effect is left alone until its duration drops below 20,
        // then renewed, so the effect never lapses while exposure continues. The flags mean not
        // ambient, no particles, and icon shown.
        if (chilled == null || chilled.getDuration() < REFRESH_DURATION_TICKS / 2) {
            player.addEffect(new MobEffectInstance(
                    CelesteEffects.CHILLED,
                    REFRESH_DURATION_TICKS,
                    0,
                    false,
                    false,
                    true));
        }
    }

    @SubscribeEvent
    public static void onPlayerPostTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Runs again after the tick so that effects or freeze ticks gained during the tick are
        // cleared for protected players.
        if (!player.level().isClientSide && hasColdProtection(player)) {
            clearCold(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        if ((event.getEffectInstance().getEffect().equals(CelesteEffects.CHILLED)
                || event.getEffectInstance().getEffect().equals(CelesteEffects.FROZEN))
                && hasColdProtection(player)) {
            // DO_NOT_APPLY blocks the effect from being added at all, whatever its source.
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFreezingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof Player player
                && event.getSource().is(DamageTypeTags.IS_FREEZING)
                && hasColdProtection(player)) {
            // Cancels any damage tagged as freezing, such as damage from powder snow, before other
            // listeners see it.
            event.setCanceled(true);
        }
    }

    public static boolean isColdWaterExposure(Player player) {
        // Any water at all counts (fluid height above zero), and the biome is read at the player's
        // block position.
        return player.getFluidHeight(FluidTags.WATER) > 0.0
                && BiomeHabitats.isCold(player.level().getBiome(player.blockPosition()));
    }

    public static boolean hasColdProtection(Player player) {
        return AccessoryEvents.hasEquippedAccessory(player, ModItems.HAND_WARMER);
    }

    private static void clearCold(Player player) {
        player.removeEffect(CelesteEffects.CHILLED);
        player.removeEffect(CelesteEffects.FROZEN);
        // Resets vanilla freeze ticks so frost buildup stops along with the effects.
        if (player.getTicksFrozen() > 0) {
            player.setTicksFrozen(0);
        }
    }
}
