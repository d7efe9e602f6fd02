/*
 * Manages the nourishment buff tiers, where a higher enum ordinal means a stronger tier. nourish
 * and the effect listeners keep at most the strongest tier active: weaker tiers are refused while
 * a stronger one exists and are removed when a stronger one is added. While any tier is active,
 * each server-side player tick removes weaker tiers and pins hunger at full. Damage caused by the
 * player, or by their minions, is scaled by the tier's damage bonus.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.buffs.NourishmentEffect;
import com.melnomex.celestemod.effects.buffs.NourishmentTier;
import com.melnomex.celestemod.entity.summon.CelesteMinion;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "celestemod")
public final class NourishmentEvents {
    /**
     * 4 × 20 × 60 = 4800 ticks, which is four minutes at 20 ticks per second.
     */
    public static final int HOLIDAY_FOOD_DURATION_TICKS = 4 * 20 * 60;

    /** Saturation kept at least at this level while a nourishment effect is active. */
    public static final float MINIMUM_SATURATION = 5.0F;

    private NourishmentEvents() {
    }

    @Nullable
    public static NourishmentTier activeTier(LivingEntity entity) {
        // Scanning from the last constant returns the highest-ordinal tier present.
        NourishmentTier[] tiers = NourishmentTier.values();
        for (int i = tiers.length - 1; i >= 0; i--) {
            if (entity.hasEffect(tiers[i].effect())) {
                return tiers[i];
            }
        }
        return null;
    }

    public static void nourish(Player player, NourishmentTier tier, int durationTicks) {
        NourishmentTier active = activeTier(player);
        // A request for a weaker tier is ignored while a stronger one is active. An equal tier
        // passes and refreshes its effect.
        if (active != null && active.ordinal() > tier.ordinal()) {
            return;
        }

        MobEffectInstance previous = player.getEffect(tier.effect());
        // An infinite effect stays infinite (-1). Otherwise the longer duration wins: 1200 ticks
        // remaining plus a 4800 request gives 4800, and 6000 remaining gives 6000.
        int duration = previous != null && previous.isInfiniteDuration()
                ? -1
                : Math.max(durationTicks, previous == null ? 0 : previous.getDuration());
        // The effect is added at amplifier 0, not ambient and without particles, but with its icon
        // shown.
        if (player.addEffect(new MobEffectInstance(
                tier.effect(), duration, 0, false, false, true))) {
            removeWeakerEffects(player, tier);
        }
        // Hunger is topped up even when addEffect was refused.
        maintainHunger(player);
    }

    /**
     * HIGH priority lets this veto run ahead of normal-priority listeners. It blocks any
     * nourishment effect weaker than the active tier, however that effect is applied.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (event.getEffectInstance().getEffect().value() instanceof NourishmentEffect food) {
            NourishmentTier active = activeTier(event.getEntity());
            if (active != null && active.ordinal() > food.tier().ordinal()) {
                event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            }
        }
    }

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        // Only runs server-side. It handles nourishment effects added outside nourish, which also
        // need their weaker tiers cleared.
        if (!event.getEntity().level().isClientSide
                && event.getEffectInstance().getEffect().value() instanceof NourishmentEffect food) {
            removeWeakerEffects(event.getEntity(), food.tier());
        }
    }

    @SubscribeEvent
    public static void onPlayerPostTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Runs only on the server, and only for living players.
        if (player.level().isClientSide || !player.isAlive()) {
            return;
        }
        NourishmentTier active = activeTier(player);
        if (active == null) {
            return;
        }
        // Repeating this every tick keeps a single tier active and hunger full for as long as the
        // effect lasts.
        removeWeakerEffects(player, active);
        maintainHunger(player);
    }

    /**
     * LOWEST priority applies the multiplier to the amount left after other listeners have changed
     * it. Zero or negative damage is ignored.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide || event.getAmount() <= 0.0F) {
            return;
        }
        Player owner = damageOwner(event.getSource());
        // Self-inflicted damage gets no bonus.
        if (owner == null || owner == event.getEntity()) {
            return;
        }
        NourishmentTier tier = activeTier(owner);
        if (tier != null) {
            // For example, with a damage bonus of 0.1, 10 damage becomes 11.
            event.setAmount((float) (event.getAmount() * (1.0 + tier.damageBonus())));
        }
    }

    @Nullable
    private static Player damageOwner(DamageSource source) {
        if (source.getEntity() instanceof Player player) {
            return player;
        }
        Entity direct = source.getDirectEntity();
        if (direct instanceof CelesteMinion minion) {
            return minion.getMinionOwner();
        }
        if (source.getEntity() instanceof CelesteMinion minion) {
            return minion.getMinionOwner();
        }
        return null;
    }

    public static void maintainHunger(Player player) {
        FoodData food = player.getFoodData();
        // 20 is the game's full hunger bar. Saturation is only ever raised here, to at least 5.
        food.setFoodLevel(20);
        food.setSaturation(Math.max(MINIMUM_SATURATION, food.getSaturationLevel()));
    }

    private static void removeWeakerEffects(LivingEntity entity, NourishmentTier active) {
        for (NourishmentTier tier : NourishmentTier.values()) {
            // Only tiers strictly weaker than the given one are removed.
            if (tier.ordinal() < active.ordinal() && entity.hasEffect(tier.effect())) {
                entity.removeEffect(tier.effect());
            }
        }
    }
}
