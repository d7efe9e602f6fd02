/*
 * Resolves parries for server players. Any damage a server player causes triggers the kick-combo
 * check and, for reflected projectiles, a single advancement credit. While the player's parry
 * window is open, fall damage is cancelled as a fall parry. A melee or projectile hit from in
 * front is also cancelled: the player gains brief invulnerability, a sound plays, and the
 * projectile is reflected or the attacker knocked back. During the window, harmful effects outside
 * the unblockable tag are refused.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.handlers.ParryHandler;
import com.melnomex.celestemod.handlers.ParryProjectiles;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

@EventBusSubscriber(modid = "celestemod")
public final class ParryEvent {

    /** Harmful effects in this tag still apply while the parry window is active. */
    public static final TagKey<MobEffect> PARRY_UNBLOCKABLE = TagKey.create(
            Registries.MOB_EFFECT, ResourceLocation.fromNamespaceAndPath("celestemod", "parry_unblockable"));

    private ParryEvent() {}

    /**
     * HIGHEST priority lets the parry cancel the hit before lower-priority damage listeners act on
     * it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Runs for any damage caused by a server player, before and regardless of the victim's
        // parry state.
        if (event.getSource().getEntity() instanceof ServerPlayer attacker) {
            ParryHandler.tryKickCombo(attacker, event.getEntity());
            if (event.getSource().getDirectEntity() instanceof Projectile projectile
                    && projectile.getPersistentData().getBoolean(
                    "celestemod.parry_reflected_projectile")) {
                CelesteAdvancementEvents.onReflectedProjectileHit(attacker);
                // Only the first hit of a reflected projectile is counted.
                projectile.getPersistentData().remove("celestemod.parry_reflected_projectile");
            }
        }

        if (!(event.getEntity() instanceof ServerPlayer player) || !ParryHandler.isParryWindowActive(player)) {
            return;
        }
        // Landing inside the window is a fall parry: the fall damage is cancelled.
        if (event.getSource().is(DamageTypes.FALL)) {
            event.setCanceled(true);
            ParryHandler.completeFallParry(player);
            return;
        }

        Entity directSource = event.getSource().getDirectEntity();
        Entity responsibleSource = event.getSource().getEntity();
        // A hit counts as a projectile either through its direct entity or through its damage type
        // tag.
        boolean projectileAttack = directSource instanceof Projectile
                || event.getSource().is(DamageTypeTags.IS_PROJECTILE);
        // Melee means a living attacker other than the player itself that struck directly or with
        // no direct entity. Slimes always count as melee.
        boolean meleeAttack = responsibleSource instanceof LivingEntity attacker
                && attacker != player
                && (directSource == responsibleSource
                    || directSource == null
                    || attacker instanceof Slime);
        if (!projectileAttack && !meleeAttack) {
            return;
        }

        // Facing is judged from the direct entity, such as the projectile, and only falls back to
        // the responsible entity when there is none.
        Entity directionSource = directSource != null ? directSource : responsibleSource;
        if (directionSource == null || !ParryHandler.isAttackInFront(player, directionSource)) {
            return;
        }
        // Only hostile, moving projectiles can be parried.
        if (directSource instanceof Projectile projectile
                && !ParryProjectiles.isHostileMovingProjectile(player, projectile)) {
            return;
        }

        event.setCanceled(true);
        // Guarantees at least 10 ticks of invulnerability without shortening a longer one already
        // running.
        player.invulnerableTime = Math.max(player.invulnerableTime, 10);
        // The flag is true when the cancelled hit would have brought health to zero or below.
        ParryHandler.playParrySuccessSound(player, event.getAmount() >= player.getHealth());
        Vec3 impact;
        // Pure melee uses the handler's impact point. Otherwise the point is half the direct
        // entity's height up (an entity 0.5 tall gives +0.25), or 0.55 of the attacker's height,
        // or the player's position as a last resort.
        if (meleeAttack && !(directSource instanceof Projectile)) {
            impact = ParryHandler.meleeImpactPosition(player, responsibleSource);
        } else {
            impact = directSource != null ? directSource.position()
                    : responsibleSource != null ? responsibleSource.position() : player.position();
            if (directSource != null) {
                impact = impact.add(0.0, directSource.getBbHeight() * 0.5, 0.0);
            } else if (responsibleSource != null) {
                impact = impact.add(0.0, responsibleSource.getBbHeight() * 0.55, 0.0);
            }
        }

        // A projectile is reflected. Otherwise a living attacker is knocked back, so each parry
        // does at most one of the two.
        if (directSource instanceof Projectile projectile) {
            ParryProjectiles.reflect(player, projectile);
        } else if (responsibleSource instanceof LivingEntity attacker) {
            ParryHandler.applyParryKnockback(attacker, player);
        }
        // Projectile parries report the projectile itself. All others report the responsible
        // entity.
        Entity parriedSource = projectileAttack && directSource != null
                ? directSource : responsibleSource;
        ParryHandler.completeParry(player, parriedSource, impact);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (ParryHandler.isParryWindowActive(player)
                && !event.getEffectInstance().getEffect().is(PARRY_UNBLOCKABLE)
                && event.getEffectInstance().getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }
}
