/*
 * Replaces vanilla critical hits with an attribute-based critical chance while the DEFENSE_SYSTEM
 * config is enabled. Vanilla critical hits are first cancelled in the CriticalHitEvent handler. In
 * the incoming-damage handler, damage caused by a player to another entity rolls CRITICAL_CHANCE,
 * plus MAGIC_CRITICAL_CHANCE for magic damage, unless it came directly from one of the listed mod
 * projectiles or a Celeste bow arrow. A successful roll marks the hit through CelesteDamageContext
 * and plays crit particles and a sound at the target.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.entity.projectile.AmethystBoltProjectile;
import com.melnomex.celestemod.entity.projectile.BloodRainProjectile;
import com.melnomex.celestemod.entity.projectile.BookOfSkullsProjectile;
import com.melnomex.celestemod.entity.projectile.BulletProjectile;
import com.melnomex.celestemod.entity.projectile.CrystalShardProjectile;
import com.melnomex.celestemod.entity.projectile.DemonScytheProjectile;
import com.melnomex.celestemod.entity.projectile.EnchantedSwordBeamProjectile;
import com.melnomex.celestemod.entity.projectile.FallingStarProjectile;
import com.melnomex.celestemod.entity.projectile.FruitcakeChakramProjectile;
import com.melnomex.celestemod.entity.projectile.GrenadeProjectile;
import com.melnomex.celestemod.entity.projectile.IceBladeProjectile;
import com.melnomex.celestemod.entity.projectile.LightsBaneSlashProjectile;
import com.melnomex.celestemod.entity.projectile.PhaseBladeProjectile;
import com.melnomex.celestemod.entity.projectile.StarAniseProjectile;
import com.melnomex.celestemod.entity.projectile.ThunderZapperProjectile;
import com.melnomex.celestemod.entity.projectile.WaterBoltProjectile;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.damage.MagicDamage;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

@EventBusSubscriber(modid = "celestemod")
public final class CriticalChanceEvent {
    private CriticalChanceEvent() {}

    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        if (!ServerConfig.DEFENSE_SYSTEM.get()) {
            return;
        }
        // A vanilla crit is turned into a normal hit: multiplier 1.0 and sweep re-enabled, which
        // vanilla turns off for crits.
        if (event.isVanillaCritical()) {
            event.setCriticalHit(false);
            event.setDamageMultiplier(1.0F);
            event.setDisableSweep(false);
        }
    }

    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        if (!ServerConfig.DEFENSE_SYSTEM.get()) {
            return;
        }
        // Damage delivered directly by these projectiles gets no critical roll in this handler.
        if (event.getSource().getDirectEntity() instanceof AmethystBoltProjectile
                || event.getSource().getDirectEntity() instanceof FallingStarProjectile
                || event.getSource().getDirectEntity() instanceof BulletProjectile
                || event.getSource().getDirectEntity() instanceof GrenadeProjectile
                || event.getSource().getDirectEntity() instanceof CrystalShardProjectile
                || event.getSource().getDirectEntity() instanceof StarAniseProjectile
                || event.getSource().getDirectEntity() instanceof FruitcakeChakramProjectile
                || event.getSource().getDirectEntity() instanceof LightsBaneSlashProjectile
                || event.getSource().getDirectEntity() instanceof ThunderZapperProjectile
                || event.getSource().getDirectEntity() instanceof WaterBoltProjectile
                || event.getSource().getDirectEntity() instanceof BookOfSkullsProjectile
                || event.getSource().getDirectEntity() instanceof DemonScytheProjectile
                || event.getSource().getDirectEntity() instanceof IceBladeProjectile
                || event.getSource().getDirectEntity() instanceof EnchantedSwordBeamProjectile
                || event.getSource().getDirectEntity() instanceof BloodRainProjectile
                || event.getSource().getDirectEntity() instanceof PhaseBladeProjectile) {
            return;
        }
        // Arrows from Celeste bows are skipped in the same way.
        if (event.getSource().getDirectEntity() instanceof AbstractArrow arrow
                && BowProjectileEvents.isCelesteBowProjectile(arrow)) {
            return;
        }
        // getEntity is the causing entity, so a player's projectiles not excluded above still
        // roll; damage not caused by a player, or seen on the client, is ignored.
        if (!(event.getSource().getEntity() instanceof Player player) || player.level().isClientSide) {
            return;
        }

        LivingEntity target = event.getEntity();
        // Self-inflicted damage never crits.
        if (target == player) {
            return;
        }

        double chance = player.getAttributeValue(ModAttributes.CRITICAL_CHANCE);
        if (MagicDamage.isMagic(event.getSource())) {
            chance += player.getAttributeValue(ModAttributes.MAGIC_CRITICAL_CHANCE);
        }
        // Worked example: 0.3 base plus 0.2 magic gives 0.5; 0.8 plus 0.4 clamps to 1.0, a
        // guaranteed crit since nextDouble is always below 1.
        chance = Mth.clamp(chance, 0.0, 1.0);
        if (chance <= 0.0 || player.getRandom().nextDouble() >= chance) {
            return;
        }

        // Only the mark is set here; this handler does not change the damage amount.
        CelesteDamageContext.markCritical(target, event.getSource());
        playCriticalFeedback(player, target);
    }

    private static void playCriticalFeedback(Player player, LivingEntity target) {
        // Feedback is spawned only on a server level.
        if (!(target.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        double x = target.getX();
        // Particles appear at 55% of the target's height.
        double y = target.getY(0.55);
        double z = target.getZ();

        // 18 crit particles spread 0.35 blocks on each axis, with a speed of 0.15.
        ParticleEffects.emit(
                serverLevel,
                ParticleTypes.CRIT,
                x,
                y,
                z,
                18,
                0.35,
                0.35,
                0.35,
                0.15);
        // With a null player, everyone nearby hears the sound, the attacker included; pitch varies
        // from 1.0 to 1.15.
        serverLevel.playSound(
                null,
                target.blockPosition(),
                SoundEvents.PLAYER_ATTACK_CRIT,
                SoundSource.PLAYERS,
                0.9F,
                1.0F + player.getRandom().nextFloat() * 0.15F);
    }

}
