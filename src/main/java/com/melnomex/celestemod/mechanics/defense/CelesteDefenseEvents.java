/*
 * Replaces vanilla damage with a defense-based formula when the server config enables the defense
 * system. The handler runs at lowest priority, so it sees damage after other listeners have
 * changed it. It reads any critical flag first and may cancel a hit through absolute defense.
 * Otherwise it applies random variance, lowers defense by flat armor penetration and by magic
 * penetration, applies a player or mob defense factor, then the critical multiplier. The result is
 * floored at the configured minimum, never below 1, and recorded with CelesteDamageContext for
 * damage numbers.
 */
package com.melnomex.celestemod.mechanics.defense;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.damage.DamageNumberSpawner;
import com.melnomex.celestemod.mechanics.damage.MagicDamage;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "celestemod")
public final class CelesteDefenseEvents {
    private CelesteDefenseEvents() {
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamagePre(LivingDamageEvent.Pre event) {
        if (!ServerConfig.DEFENSE_SYSTEM.get()) return;

        LivingEntity target = event.getEntity();
        DamageSource source = event.getSource();
        float damage = event.getNewDamage();
        // Called before any early return, so it runs for every hit that reaches this point,
        // including non-finite and zero damage.
        boolean criticalHit = CelesteDamageContext.consumeCritical(target, source);
        // NaN or infinite damage becomes zero instead of going through the formula.
        if (!Float.isFinite(damage)) {
            event.setNewDamage(0.0F);
            return;
        }
        // Zero or negative damage is left unchanged and gets no damage number.
        if (damage <= 0.0F) return;

        // Players never get absolute immunity. For mobs, an attribute value of 1 or more cancels
        // the whole hit and shows an immune marker.
        if (!(target instanceof Player) && hasAbsoluteDefense(target, source)) {
            event.setNewDamage(0.0F);
            DamageNumberSpawner.spawnImmune(target);
            return;
        }

        // Armor-bypassing non-magic damage skips variance, penetration and the defense formula,
        // but still takes the critical multiplier and the minimum floor.
        if (isDefenseBypassed(source)) {
            double unroundedDamage = damage;
            if (criticalHit) unroundedDamage *= getCriticalDamageMultiplier(source);
            float finalDamage = finalizeValidDamage(unroundedDamage);
            event.setNewDamage(finalDamage);
            CelesteDamageContext.markDamageNumber(target, source, finalDamage, criticalHit);
            return;
        }

        double incomingDamage = damage;
        if (shouldApplyDamageVariance(source)) {
            double variance = DefenseBalanceConfig.damageVariance();
            // Scales by a random factor in [1 - v, 1 + v). With v = 0.1, a 10 damage hit lands
            // between 9 and 11.
            incomingDamage *= 1.0 - variance + target.getRandom().nextDouble() * variance * 2.0;
        }

        double defense = getEffectiveDefense(target);
        // Flat penetration only lowers positive defense and ignores negative or non-finite values.
        // It cannot push defense below zero, so defense 5 with penetration 8 becomes 0.
        if (defense > 0 && source.getDirectEntity() instanceof ArmorPenetratingAttack attack) {
            double penetration = attack.armorPenetration();
            if (Double.isFinite(penetration)) {
                defense = Math.max(0, defense - Math.max(0, penetration));
            }
        }

        if (isDefendedMagicAttack(source)) {
            double magicPenetration = getMagicPenetration(source);
            double magicResistance = Mth.clamp(target.getAttributeValue(ModAttributes.MAGIC_RESISTANCE), 0.0, 1.0);
            // Magic resistance cancels penetration point for point. Penetration 0.6 against
            // resistance 0.2 removes 40 percent of the remaining defense.
            double effectivePenetration = Mth.clamp(magicPenetration - magicResistance, 0.0, 1.0);
            defense *= (1.0 - effectivePenetration);
        }

        // Players use a factor chosen by world difficulty; all other entities share one mob
        // factor.
        double defenseFactor = target instanceof Player player
                ? DefenseBalanceConfig.playerDefenseFactor(player.level().getDifficulty())
                : DefenseBalanceConfig.mobDefenseFactor();
        double unroundedDamage = DefenseDamageCalculator.calculate(incomingDamage, defense, defenseFactor);
        if (criticalHit) unroundedDamage *= getCriticalDamageMultiplier(source);
        float finalDamage = finalizeValidDamage(unroundedDamage);
        CelesteDamageContext.markDamageNumber(target, source, finalDamage, criticalHit);
        event.setNewDamage(finalDamage);
    }


    /**
     * Damage is raised to at least the larger of 1 and the configured minimum before
     * finalizeDamage runs.
     */
    private static float finalizeValidDamage(double damage) {
        double minimum = Math.max(1.0, DefenseBalanceConfig.minimumDamage());
        return DefenseDamageCalculator.finalizeDamage(Math.max(minimum, damage));
    }

    /**
     * Magic sources always go through defense, even when tagged as bypassing armor.
     */
    private static boolean isDefenseBypassed(DamageSource source) {
        if (isDefendedMagicAttack(source)) return false;

        return source.is(DamageTypeTags.BYPASSES_ARMOR);
    }

    private static boolean hasAbsoluteDefense(LivingEntity target, DamageSource source) {
        if (isMagicDamage(source)) {
            return target.getAttributeValue(ModAttributes.ABSOLUTE_MAGIC_DEFENSE) >= 1.0;
        }
        if (isPhysicalDamage(source)) {
            return target.getAttributeValue(ModAttributes.ABSOLUTE_PHYSICAL_DEFENSE) >= 1.0;
        }
        return false;
    }

    private static boolean isMagicDamage(DamageSource source) {
        return MagicDamage.isMagic(source);
    }

    /**
     * Physical means non-magic, not armor-bypassing and caused by some entity. Damage with no
     * entity is neither physical nor magic, so absolute defense never blocks it.
     */
    private static boolean isPhysicalDamage(DamageSource source) {
        return !isMagicDamage(source)
                && !source.is(DamageTypeTags.BYPASSES_ARMOR)
                && (source.getEntity() != null || source.getDirectEntity() != null);
    }

    private static boolean isDefendedMagicAttack(DamageSource source) {
        return isMagicDamage(source);
    }

    /**
     * Prefers the causing entity over the direct one; either value is clamped to 0..1.
     */
    private static double getMagicPenetration(DamageSource source) {
        if (source.getEntity() instanceof LivingEntity attacker) {
            return Mth.clamp(attacker.getAttributeValue(ModAttributes.MAGIC_PENETRATION), 0.0, 1.0);
        }
        if (source.getDirectEntity() instanceof LivingEntity directAttacker) {
            return Mth.clamp(directAttacker.getAttributeValue(ModAttributes.MAGIC_PENETRATION), 0.0, 1.0);
        }
        return 0.0;
    }

    /**
     * Only entity-caused damage gets variance; damage with no entity stays deterministic.
     */
    private static boolean shouldApplyDamageVariance(DamageSource source) {
        return source.getEntity() != null || source.getDirectEntity() != null;
    }

    private static double getEffectiveDefense(LivingEntity entity) {
        double defense = entity.getAttributeValue(ModAttributes.DEFENSE);

        // Negative defense is clamped to zero for players only. Mobs keep negative defense, and
        // the calculator receives it as is.
        return entity instanceof Player ? Math.max(0.0, defense) : defense;
    }

    /**
     * Rage on the causing or the direct attacker raises the configured multiplier by 10 percent,
     * applied once, so 1.5 becomes 1.65.
     */
    private static double getCriticalDamageMultiplier(DamageSource source) {
        double multiplier = DefenseBalanceConfig.criticalDamageMultiplier();
        if (source.getEntity() instanceof LivingEntity attacker && attacker.hasEffect(CelesteEffects.RAGE)) {
            return multiplier * 1.10;
        }
        if (source.getDirectEntity() instanceof LivingEntity directAttacker && directAttacker.hasEffect(CelesteEffects.RAGE)) {
            return multiplier * 1.10;
        }
        return multiplier;
    }
}
