/*
 * Replaces the damage, critical roll and knockback of arrows fired from bows with registered
 * stats, while the arrow entity itself stays vanilla. When an arrow first joins a server level,
 * the weapon's effective stats, the Archery bonus, the computed critical chance and a launch power
 * derived from the arrow's speed are written into its persistent data. When that arrow later hurts
 * an entity, those stored values set the final damage, decide the critical roll and size the push.
 * Separately, release charge is rescaled from the stats' use time for bows that are not
 * CelesteBowItem.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.items.custom.CelesteBowItem;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.ranged.BowStats;
import com.melnomex.celestemod.mechanics.ranged.BowStatsRegistry;
import com.melnomex.celestemod.mechanics.ranged.RangedCriticalChance;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;

/**
 * Applies a custom bow's projectile stats without replacing Minecraft's native arrow.
 *
 * The arrow's launch power scales the weapon's damage and knockback. The vanilla
 * critical-arrow flag is disabled so Minecraft does not add its own crit bonus.
 */
@EventBusSubscriber(modid = "celestemod")
public final class BowProjectileEvents {

    /**
     * Only the marker key is public; isCelesteBowProjectile also reads it.
     */
    public static final String BOW_PROJECTILE_TAG = "CelesteBowProjectile";
    private static final String DAMAGE_TAG = "CelesteBowDamage";
    private static final String KNOCKBACK_TAG = "CelesteBowKnockback";
    private static final String CRITICAL_CHANCE_TAG = "CelesteBowCriticalChance";
    private static final String POWER_TAG = "CelesteBowPower";

    private BowProjectileEvents() {
    }

    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) {
        ItemStack bow = event.getBow();
        if (bow.getItem() instanceof CelesteBowItem) {
            return;
        }

        // Bows without effective stats keep their vanilla charge.
        BowStatsRegistry.getEffectiveStats(bow).ifPresent(stats ->
                event.setCharge(BowStatsRegistry.scaleChargeForVanillaBow(event.getCharge(), stats.useTime())));
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        // Skip arrows that were already processed when they first joined a level.
        if (arrow.getPersistentData().getBoolean(BOW_PROJECTILE_TAG)) {
            return;
        }
        ItemStack weapon = arrow.getWeaponItem();
        // Arrows with no recorded weapon get no stats and keep vanilla behaviour.
        if (weapon == null || weapon.isEmpty()) {
            return;
        }

        BowStats stats = BowStatsRegistry.getEffectiveStats(weapon).orElse(null);
        if (stats == null) {
            return;
        }

        // Power is measured from the speed before the Archery boost below, so the extra 20% speed
        // does not raise it.
        double originalVelocity = arrow.getDeltaMovement().length();
        double power = BowStatsRegistry.powerFromArrowVelocity(originalVelocity, stats);
        // Archery boosts both arrow speed and damage.
        boolean hasArchery = arrow.getOwner() instanceof LivingEntity shooter
                && shooter.hasEffect(CelesteEffects.ARCHERY);
        if (hasArchery) {
            arrow.setDeltaMovement(arrow.getDeltaMovement().scale(1.20D));
            // hurtMarked makes the server resend the changed velocity to clients.
            arrow.hurtMarked = true;
        }

        CompoundTag data = arrow.getPersistentData();
        data.putBoolean(BOW_PROJECTILE_TAG, true);
        // Archery also multiplies the stored damage by 1.10; for example, 6.0 becomes 6.6.
        data.putDouble(DAMAGE_TAG, hasArchery ? stats.damage() * 1.10D : stats.damage());
        data.putDouble(KNOCKBACK_TAG, stats.knockback());
        // With a living shooter, the chance is recomputed from the shooter, the weapon and the
        // base chance; otherwise the bow's base chance is stored.
        data.putDouble(CRITICAL_CHANCE_TAG, arrow.getOwner() instanceof LivingEntity shooter
                ? RangedCriticalChance.calculate(shooter, weapon, stats.criticalChance())
                : stats.criticalChance());
        data.putDouble(POWER_TAG, power);

        // Critical hits are rolled from the stored chance instead of the vanilla flag.
        arrow.setCritArrow(false);
        // Molten Fury sets only plain arrows alight, for 100 seconds.
        if (BowStatsRegistry.isMoltenFury(weapon) && arrow.getPickupItemStackOrigin().is(Items.ARROW)) {
            arrow.igniteForSeconds(100.0F);
        }
    }

    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getDirectEntity() instanceof AbstractArrow arrow)
                || !arrow.getPersistentData().getBoolean(BOW_PROJECTILE_TAG)) {
            return;
        }

        CompoundTag data = arrow.getPersistentData();
        // Power is clamped to 0.10..1.0, so a missing tag, read as 0.0, still deals 10% of the
        // damage. For example, 6.6 damage at power 0.5 gives 3.3.
        double power = Mth.clamp(data.getDouble(POWER_TAG), 0.10D, 1.0D);
        float damage = (float) (data.getDouble(DAMAGE_TAG) * power);
        // nextDouble returns a value in [0, 1), so a chance of 0 never crits and a chance of 1 or
        // more always does.
        boolean critical = arrow.getRandom().nextDouble() < data.getDouble(CRITICAL_CHANCE_TAG);
        if (critical) {
            CelesteDamageContext.markCritical(event.getEntity(), event.getSource());
            playCriticalFeedback(arrow, event.getEntity());
        }
        // The amount computed earlier in the damage pipeline is overwritten, not scaled.
        event.setAmount(damage);
        applyKnockback(arrow, event.getEntity(), data.getDouble(KNOCKBACK_TAG) * power);
    }

    public static boolean isCelesteBowProjectile(AbstractArrow arrow) {
        return arrow.getPersistentData().getBoolean(BOW_PROJECTILE_TAG);
    }

    private static void applyKnockback(AbstractArrow arrow, LivingEntity target, double knockback) {
        if (knockback <= 0.0D) {
            return;
        }
        // Knockback resistance scales the push down and is floored at zero; for example, 0.6
        // resistance leaves 0.4 of the push.
        double resistance = Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        Vec3 direction = arrow.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D);
        // A nearly vertical arrow has no usable horizontal direction, so the push is skipped
        // instead of normalizing a near-zero vector.
        if (direction.lengthSqr() <= 1.0e-4D) {
            return;
        }
        // For example, knockback 1.0 with a resistance factor of 1.0 gives a horizontal impulse of
        // 0.6 and an upward one of 0.1.
        Vec3 impulse = direction.normalize().scale(knockback * 0.60D * resistance);
        target.push(impulse.x, 0.10D * resistance, impulse.z);
        target.hurtMarked = true;
    }

    private static void playCriticalFeedback(AbstractArrow arrow, LivingEntity target) {
        // Particles and sound are only sent from a server level.
        if (!(target.level() instanceof ServerLevel level)) {
            return;
        }
        ParticleEffects.emit(level, ParticleTypes.CRIT, target.getX(), target.getY(0.55D),
                target.getZ(), 16, 0.28D, 0.28D, 0.28D, 0.13D);
        // A null player means every nearby player hears it; the pitch varies from 1.15 to 1.30.
        level.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS,
                0.75F, 1.15F + arrow.getRandom().nextFloat() * 0.15F);
    }
}
