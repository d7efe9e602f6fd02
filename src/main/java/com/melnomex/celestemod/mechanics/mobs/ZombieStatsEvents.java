/*
 * Holds event handlers and stat formulas for the mod's zombie profiles. After its tick, any
 * profile entity whose death animation has started is kept at zero health. When the server config
 * flag is on, poison and bleeding-type effects are blocked on monsters registered under the mod's
 * namespace. The stat methods combine a difficulty multiplier with the world progression stage
 * multiplier to compute health, damage, knockback resistance and coin reward; the undead miner
 * instead uses a fixed table per stage. Entities joining a server level are handed to
 * `EntityStatController`.
 */
package com.melnomex.celestemod.mechanics.mobs;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.mechanics.entities.EntityStatController;
import com.melnomex.celestemod.mechanics.progression.WorldProgression;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class ZombieStatsEvents {
    private static final String MULTIPLIER_TAG = "CelesteZombieStatsMultiplier";
    private static final String APPLIED_TAG = "CelesteZombieStatsApplied";

    private ZombieStatsEvents() {
    }

    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof LivingEntity living))
            return;
        apply(living, false);
    }

    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        // Only server-side profile entities with a positive `deathTime` pass; the death animation
        // has begun for them.
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide
            || ZombieProfile.from(living).isEmpty() || living.deathTime <= 0)
            return;
        // Health still above zero during the death animation is forced to zero.
        if (living.getHealth() > 0.0F)
            living.setHealth(0.0F);
    }

    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof LivingEntity living) || !isCelesteMonster(living)
            || !ServerConfig.ZOMBIE_DEBUFF_IMMUNITIES.get())
            return;
        var effect = event.getEffectInstance().getEffect();
        // A null registry key becomes "", which matches neither substring test.
        ResourceLocation effectId = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        String effectPath = effectId == null ? "" : effectId.getPath();
        // Matches by id path, so effects from any namespace whose path contains "bleed" or
        // "hemorrhag" are blocked as well.
        boolean bleed = effectPath.contains("bleed") || effectPath.contains("hemorrhag");
        if (effect.is(MobEffects.POISON) || effect.is(CelesteEffects.BLEEDING) || bleed)
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
    }

    private static boolean isCelesteMonster(LivingEntity entity) {
        var key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Requires both a `Monster` instance and a registry key in the "celestemod" namespace.
        return entity instanceof Monster && key != null && "celestemod".equals(key.getNamespace());
    }

    public static OptionalDouble getAttackDamage(LivingEntity entity) {
        Optional<ZombieProfile> profile = ZombieProfile.from(entity);
        // Returns empty for entities without a profile or outside a server level; otherwise it
        // reports the live attribute value, which includes any modifiers.
        if (profile.isEmpty() || !(entity.level() instanceof ServerLevel level))
            return OptionalDouble.empty();
        return OptionalDouble.of(entity.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public static long getCoinReward(LivingEntity entity) {
        Optional<ZombieProfile> profile = ZombieProfile.from(entity);
        // Returns -1 as the "no reward" value for non-profile entities or client-side levels.
        if (profile.isEmpty() || !(entity.level() instanceof ServerLevel level))
            return -1L;
        return stats(profile.get(), level).coins();
    }

    public static long getBaseCoinReward(ZombieProfile profile, ServerLevel level) {
        return stats(profile, level).coins();
    }

    public static Stats getStats(ZombieProfile profile, ServerLevel level) {
        return stats(profile, level);
    }

    public static boolean isUndeadMiner(LivingEntity entity) {
        return ZombieProfile.from(entity).orElse(null) == ZombieProfile.UNDEAD_MINER;
    }

    @SuppressWarnings("unused")
    public static void apply(LivingEntity entity, boolean preserveHealthRatio) {
        EntityStatController.apply(entity);
    }

    public static double combatMultiplier(ServerLevel level) {
        return difficultyMultiplier(level.getDifficulty()) * WorldProgression.stage(level).multiplier();
    }

    public static double damageMultiplier(ServerLevel level, ZombieProfile profile) {
        // A plain ZOMBIE on HARD uses 50/30 (about 1.667) in place of the HARD combat factor of
        // 2.0, then the stage multiplier.
        if (profile == ZombieProfile.ZOMBIE && level.getDifficulty() == Difficulty.HARD)
            return (50.0D / 30.0D) * WorldProgression.stage(level).multiplier();
        return combatMultiplier(level);
    }

    public static double coinMultiplier(ServerLevel level) {
        // Coins on HARD scale by 2.5, while combat on HARD scales by 2.0.
        double difficulty = level.getDifficulty() == Difficulty.EASY ? 0.75D
            : level.getDifficulty() == Difficulty.HARD ? 2.5D : 1.0D;
        return difficulty * WorldProgression.stage(level).multiplier();
    }

    private static double difficultyMultiplier(Difficulty difficulty) {
        return switch (difficulty) {
            case EASY -> 0.75D;
            case HARD -> 2.0D;
            default -> 1.0D;
        };
    }

    public static double knockbackDifficultyAdjustment(Difficulty difficulty) {
        // This adjustment is added to knockback resistance before `profileStats` clamps the result
        // to the range 0..1.
        return switch (difficulty) { case EASY -> -0.05D; case HARD -> 0.05D; default -> 0.0D; };
    }

    private static Stats stats(ZombieProfile profile, ServerLevel level) {
        return profileStats(profile, WorldProgression.stage(level), level.getDifficulty());
    }

    public static Stats profileStats(ZombieProfile profile, WorldProgressionData.Stage stage, Difficulty difficulty) {
        if (profile == ZombieProfile.UNDEAD_MINER) {
            // Fixed stats per progression stage, not scaled by difficulty.
            return switch (stage) {
                case PRE_HARDMODE -> new Stats(140.0D, 44.0D, 9.0D, 0.55D, 625L);
                case HARDMODE -> new Stats(154.0D, 38.0D, 9.0D, 0.55D, 500L);
                case POST_BOSSES_HARDMODE -> new Stats(304.0D, 78.0D, 18.0D, 0.55D, 1000L);
            };
        }
        // For example, a profile with life 20 on HARD at stage multiplier 1 gets 20 × 2.0 = 40 max
        // health.
        double combat = difficultyMultiplier(difficulty) * stage.multiplier();
        double damage = profile == ZombieProfile.ZOMBIE && difficulty == Difficulty.HARD
            ? (50.0D / 30.0D) * stage.multiplier() : combat;
        double difficultyCoin = difficulty == Difficulty.EASY ? 0.75D
            : difficulty == Difficulty.HARD ? 2.5D : 1.0D;
        double coin = difficultyCoin * stage.multiplier();
        return new Stats(profile.life() * combat,
            profile == ZombieProfile.ARMED_ZOMBIE ? 5.2D * damage : profile.damage() * damage,
            profile.defense(),
            Math.min(1.0D, Math.max(0.0D, profile.knockbackResistance()
                + knockbackDifficultyAdjustment(difficulty))),
            Math.round(profile.coins() * coin));
    }

    public record Stats(double maxHealth, double attackDamage, double defense,
                        double knockbackResistance, long coins) {
    }

    @SuppressWarnings("unused")
    private static double attackDamage(LivingEntity entity, ZombieProfile profile) {
        // Returns 5.2 only when an ARMED_ZOMBIE holds the zombie arm item in its main hand;
        // otherwise it returns the profile's damage.
        return profile == ZombieProfile.ARMED_ZOMBIE
            && entity.getMainHandItem().is(ModItems.ZOMBIE_ARM.get()) ? 5.2D : profile.damage();
    }

    @SuppressWarnings("unused")
    private static boolean close(double first, double second) {
        // Treats two doubles as equal when they differ by less than 0.0001, which avoids exact
        // comparison of scaled values.
        return Math.abs(first - second) < 0.0001D;
    }

    @SuppressWarnings("unused")
    private static double baseValue(LivingEntity entity, Holder<Attribute> attribute) {
        var instance = entity.getAttribute(attribute);
        // NaN marks an entity that lacks the attribute, so a caller can tell it apart from any
        // real base value.
        return instance == null ? Double.NaN : instance.getBaseValue();
    }

    @SuppressWarnings("unused")
    private static void setBase(LivingEntity entity, Holder<Attribute> attribute, double value) {
        var instance = entity.getAttribute(attribute);
        // Entities without the attribute are left unchanged.
        if (instance != null)
            instance.setBaseValue(value);
    }
}
