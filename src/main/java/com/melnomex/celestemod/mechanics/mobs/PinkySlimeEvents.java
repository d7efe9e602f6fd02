/*
 * Handles pinky slimes: stat application, effect immunity and a coin reward that depends on world
 * progression. onJoin and apply hand stats to EntityStatController, and neither onJoin nor onTick
 * is annotated for the bus. getCoinReward picks a PinkyStats row for the current progression stage
 * and reads only its coins field.
 */
package com.melnomex.celestemod.mechanics.mobs;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.entity.monster.PinkySlimeEntity;
import com.melnomex.celestemod.mechanics.entities.EntityStatController;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Pinky slime stat application, effect immunities and progression-based coin reward. */
@EventBusSubscriber(modid = "celestemod")
public final class PinkySlimeEvents {
    private static final String STAGE_TAG = "CelestePinkyStatsStage";
    private static final String APPLIED_TAG = "CelestePinkyStatsApplied";

    private PinkySlimeEvents() {
    }

    /**
     * Runs only on the server. It ensures the bonus drop exists before stats are applied.
     */
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof PinkySlimeEntity pinky) {
            pinky.ensureBonusDrop();
            apply(pinky, false);
        }
    }

    /** Intentionally empty. */
    public static void onTick(EntityTickEvent.Post event) {
    }

    /**
     * All pinky slimes reject poison, bleeding and any effect whose registry path contains "bleed"
     * or "hemorrhag". No profile check is made here.
     */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof PinkySlimeEntity)) return;
        Holder<MobEffect> effect = event.getEffectInstance().getEffect();
        ResourceLocation effectId = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        // A null registry key becomes an empty path, so the name checks fail rather than throw.
        String effectPath = effectId == null ? "" : effectId.getPath();
        boolean bloodDebuff = effectPath.contains("bleed") || effectPath.contains("hemorrhag");
        if (effect.is(MobEffects.POISON) || effect.is(CelesteEffects.BLEEDING) || bloodDebuff) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    public static void apply(PinkySlimeEntity pinky, boolean preserveHealthRatio) {
        // All stats are handled by EntityStatController.
        EntityStatController.apply(pinky);
    }

    /** Coin reward for the current world progression stage; 0 when not on a server level. */
    public static long getCoinReward(PinkySlimeEntity pinky) {
        // On the client side the level is not a ServerLevel, so the reward is 0.
        return pinky.level() instanceof ServerLevel level ? stats(level).coins() : 0L;
    }

    /**
     * The switch covers the three progression stages and builds a new row on each call. For
     * example, hardmode pays 20000 coins and post-bosses hardmode pays 40000.
     */
    private static PinkyStats stats(ServerLevel level) {
        return switch (WorldProgression.stage(level)) {
            case PRE_HARDMODE -> new PinkyStats("pre_hardmode", 60.0D, 2.0D, 5.0D, 0.13D, 25000L);
            case HARDMODE -> new PinkyStats("hardmode", 66.0D, 1.6D, 5.0D, 0.13D, 20000L);
            case POST_BOSSES_HARDMODE -> new PinkyStats("post_bosses_hardmode", 132.0D, 3.6D, 10.0D, 0.13D, 40000L);
        };
    }

    /**
     * Ignores a missing attribute.
     */
    private static void setBase(AttributeInstance attribute, double value) {
        if (attribute != null) attribute.setBaseValue(value);
    }

    private static double baseValue(AttributeInstance attribute) {
        // Returns NaN for a missing attribute so that close comparisons with it fail.
        return attribute == null ? Double.NaN : attribute.getBaseValue();
    }

    private static boolean close(double first, double second) {
        // The tolerance is 0.0001.
        return Math.abs(first - second) < 0.0001D;
    }

    /**
     * Holds one stage's values: max health, damage, defense, knockback resistance and the coin
     * payout.
     */
    private record PinkyStats(
            String stageId,
            double maxHealth,
            double damage,
            double defense,
            double knockbackResistance,
            long coins
    ) {
    }
}
