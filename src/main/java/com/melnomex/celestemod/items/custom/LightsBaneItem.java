/*
 * Auto-targeting sword attack that fires one slash at a nearby hostile entity. fireProjectile
 * builds an aim point 3 blocks ahead of the player's eyes and asks nearestEnemy for the filtered
 * candidate closest to it. It then rolls a critical hit, scales damage through slashDamage, spawns
 * the slash anchored to the target and applies the cooldown. isAutoAimTarget holds every rule on
 * who may be picked, so callers of nearestEnemy get only already-filtered entities.
 */
package com.melnomex.celestemod.items.custom;

import com.melnomex.celestemod.entity.projectile.LightsBaneSlashProjectile;
import com.melnomex.celestemod.mechanics.attributes.ModAttributes;
import com.melnomex.celestemod.mechanics.damage.LightsBaneTargeting;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Light's Bane auto-aims at the valid target nearest its aim point within 3 blocks and fires one
 * slash anchored to that entity. A critical slash deals the full weapon damage; non-critical
 * slashes deal half that damage.
 */
public final class LightsBaneItem extends CelestialSwordItem {
    public static final CelestialSwordItem.WeaponStats BASE_STATS = new CelestialSwordItem.WeaponStats(
            16.0D,
            1.4D,
            0.04D,
            20,
            0.0D
    );
    public static final double AUTO_AIM_RADIUS = 3.0D;

    public LightsBaneItem(Item.Properties properties) {
        super("lights_bane", BASE_STATS, properties);
    }

    @Override
    public boolean fireProjectile(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        // Failing this guard returns without starting a cooldown, so a blocked use costs nothing.
        if (!player.isAlive() || player.isSpectator() || player.getCooldowns().isOnCooldown(this)) {
            return false;
        }

        CelestialSwordItem.WeaponStats stats = effectiveStats(stack);
        Vec3 aimPoint = player.getEyePosition().add(player.getLookAngle().scale(AUTO_AIM_RADIUS));
        LivingEntity target = nearestEnemy(player, aimPoint);
        // A swing with nothing to hit still starts the cooldown, so an empty swing cannot be
        // repeated faster than a real one.
        if (target == null) {
            player.getCooldowns().addCooldown(this, stats.useTime());
            return false;
        }

        // Clamping keeps the roll sane. At 0 nextDouble() in [0,1) is never below it, so there is
        // never a crit. At 1 every roll passes. At 0.25 a roll of 0.1 gives a large slash.
        double criticalChance = Mth.clamp(player.getAttributeValue(ModAttributes.CRITICAL_CHANCE), 0.0D, 1.0D);
        boolean large = player.getRandom().nextDouble() < criticalChance;
        LightsBaneSlashProjectile slash = new LightsBaneSlashProjectile(
                player.serverLevel(),
                player,
                (float) slashDamage(stats.damage(), large),
                stats.knockback(),
                large
        );
        slash.setTarget(target);

        // If the level rejects the entity, no cooldown or stat is applied.
        if (!player.serverLevel().addFreshEntity(slash)) {
            return false;
        }

        player.getCooldowns().addCooldown(this, stats.useTime());
        player.awardStat(Stats.ITEM_USED.get(this));
        Vec3 effectPosition = target.getBoundingBox().getCenter();
        // A null player sends the sound to everyone nearby. Large slashes play louder and at lower
        // pitch.
        player.serverLevel().playSound(
                null,
                effectPosition.x,
                effectPosition.y,
                effectPosition.z,
                SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.PLAYERS,
                large ? 0.65F : 0.45F,
                large ? 0.7F : 1.0F
        );
        return true;
    }

    /**
     * Negative weapon damage becomes 0. For example, 10 gives 10 on a crit and 5 otherwise.
     */
    static double slashDamage(double weaponDamage, boolean large) {
        return Math.max(0.0D, weaponDamage) * (large ? 1.0D : 0.5D);
    }

    /**
     * The search box is the player's box grown by the radius on every side. The exact reach test
     * is left to isAutoAimTarget. Comparing squared distances keeps the same order as true
     * distances without a square root. Returns null when no candidate passes.
     */
    static LivingEntity nearestEnemy(ServerPlayer player, Vec3 aimPoint) {
        List<LivingEntity> candidates = player.serverLevel().getEntitiesOfClass(
                LivingEntity.class,
                player.getBoundingBox().inflate(AUTO_AIM_RADIUS),
                target -> isAutoAimTarget(player, target)
        );

        return candidates.stream()
                .min(Comparator.comparingDouble(target -> target.getBoundingBox().getCenter().distanceToSqr(aimPoint)))
                .orElse(null);
    }

    private static boolean isAutoAimTarget(ServerPlayer player, LivingEntity target) {
        // This excludes the player, dead entities, spectators and allies. The root-vehicle check
        // also drops the player's own mount and anything riding with them.
        if (target == player || !target.isAlive() || target.isSpectator() || player.isAlliedTo(target)
                || target.getRootVehicle() == player.getRootVehicle()) {
            return false;
        }
        if (!LightsBaneTargeting.withinReach(
                player.getEyePosition(),
                target.getBoundingBox(),
                AUTO_AIM_RADIUS
        ) || !player.hasLineOfSight(target)) {
            return false;
        }
        // Players count only when the server allows PvP and the player may harm that player,
        // whatever their hostility.
        if (target instanceof Player otherPlayer) {
            return player.getServer().isPvpAllowed() && player.canHarmPlayer(otherPlayer);
        }
        // Non-players qualify if they are Enemy types, or any mob currently targeting this player.
        return target instanceof Enemy || (target instanceof Mob mob && mob.getTarget() == player);
    }
}
