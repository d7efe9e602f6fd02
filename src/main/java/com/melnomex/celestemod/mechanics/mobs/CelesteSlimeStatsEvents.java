/*
 * Applies stats to Celeste slimes and blocks some effects and damage for them. onJoin and apply
 * hand all stat work to EntityStatController. onJoin and onTick carry no @SubscribeEvent, so this
 * class's bus subscription does not register them. Two handlers are subscribed: one vetoes effects
 * per slime profile, and one cancels freezing damage on ice slimes.
 */
package com.melnomex.celestemod.mechanics.mobs;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.monster.CelesteSlimeEntity;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.entities.EntityStatController;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Celeste slime stat application plus effect and damage immunities. */
@EventBusSubscriber(modid = "celestemod")
public final class CelesteSlimeStatsEvents {
    private static final String STAGE_TAG = "CelesteSlimeStatsStage";
    private static final String APPLIED_TAG = "CelesteSlimeStatsApplied";

    private CelesteSlimeStatsEvents() {
    }

    /**
     * Runs only on the server. It makes sure the bonus drop exists before stats are applied.
     */
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof CelesteSlimeEntity slime) {
            slime.ensureBonusDrop();
            apply(slime, false);
        }
    }

    /** Intentionally empty. */
    public static void onTick(EntityTickEvent.Post event) {
    }

    /**
     * Every Celeste slime rejects poison, bleeding and any effect whose registry path contains
     * "bleed" or "hemorrhag". Ice slimes also reject Frozen, and lava slimes also reject
     * Electrified.
     */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof CelesteSlimeEntity slime)) return;
        Holder<MobEffect> effect = event.getEffectInstance().getEffect();
        ResourceLocation effectId = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        // An unregistered effect has a null key; it becomes an empty path so the substring checks
        // are simply false.
        String effectPath = effectId == null ? "" : effectId.getPath();
        // For example, a path of "bleeding" matches "bleed", so effects from other mods with such
        // names are blocked too.
        boolean bloodDebuff = effectPath.contains("bleed") || effectPath.contains("hemorrhag");
        boolean coldDebuff = slime.profile() == SlimeProfile.ICE && effect.is(CelesteEffects.FROZEN);
        boolean hellfireDebuff = slime.profile() == SlimeProfile.LAVA && effect.is(CelesteEffects.ELECTRIFIED);
        if (effect.is(MobEffects.POISON) || effect.is(CelesteEffects.BLEEDING) || bloodDebuff || coldDebuff || hellfireDebuff) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Only ice-profile slimes get damage immunity here.
        if (!(event.getEntity() instanceof CelesteSlimeEntity slime) || slime.profile() != SlimeProfile.ICE) return;
        boolean freezingDamage = event.getSource().is(DamageTypeTags.IS_FREEZING);
        // Frostburn arrows are recognised by the item stack the arrow would drop when picked up,
        // not by the damage type.
        boolean frostburnArrow = event.getSource().getDirectEntity() instanceof AbstractArrow arrow
                && arrow.getPickupItemStackOrigin().is(ModItems.FROSTBURN_ARROW.get());
        // Cancelling the incoming-damage event drops the hit entirely, before any reduction.
        if (freezingDamage || frostburnArrow) event.setCanceled(true);
    }

    public static void apply(CelesteSlimeEntity slime, boolean preserveHealthRatio) {
        // All stats are handled by EntityStatController.
        EntityStatController.apply(slime);
    }

    /**
     * Does nothing when the attribute is missing.
     */
    private static void setBase(AttributeInstance attribute, double value) {
        if (attribute != null) attribute.setBaseValue(value);
    }

    /**
     * A missing attribute gives NaN, and any close comparison with NaN is false.
     */
    private static double baseValue(AttributeInstance attribute) {
        return attribute == null ? Double.NaN : attribute.getBaseValue();
    }

    /**
     * Treats values within 0.0001 of each other as equal, to absorb floating-point error.
     */
    private static boolean close(double first, double second) {
        return Math.abs(first - second) < 0.0001D;
    }
}
