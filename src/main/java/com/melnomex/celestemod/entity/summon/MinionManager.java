package com.melnomex.celestemod.entity.summon;

import com.melnomex.celestemod.effects.buffs.NourishmentTier;
import com.melnomex.celestemod.events.NourishmentEvents;
import com.melnomex.celestemod.mixin.EnderManTeleportInvoker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Centralizes minion queries, dismissal, formation math, and universal attack rules.
 *
 * <p>Entity lookup is bounded to loaded entities within 96 blocks of the player.</p>
 */
@EventBusSubscriber(modid = "celestemod")
public final class MinionManager {
    /**
     * Minions farther than 96 blocks are invisible to every query here, including dismissal on
     * logout or death.
     */
    private static final double OWNER_SEARCH_RADIUS = 96.0D;
    private static final double MOVEMENT_DIRECTION_EPSILON_SQR = 1.0E-5D;
    /**
     * Compared against distanceToSqr, so this is a 16-block leash.
     */
    private static final double OWNER_RETURN_DISTANCE_SQR = 16.0D * 16.0D;
    private static final int ENDERMAN_TELEPORT_ATTEMPTS = 64;
    /**
     * Damage dealt by a minion's primary contact attack.
     */
    public static final float PRIMARY_CONTACT_DAMAGE = 0.5F;

    /**
     * Server ticks between repeated primary contact hits.
     */
    public static final int PRIMARY_CONTACT_INTERVAL_TICKS = 10;
    private static final String PRIMARY_CONTACT_COOLDOWN_TAG = "celestemod.minion_primary_contact_cooldown";
    private static final String FORMATION_FORWARD_X_TAG = "celestemod.minion_formation_forward_x";
    private static final String FORMATION_FORWARD_Z_TAG = "celestemod.minion_formation_forward_z";

    private static final TagKey<EntityType<?>> MINION_ATTACK_IMMUNE = TagKey.create(
            Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("celestemod", "minion_attack_immune"));
    private static final TagKey<EntityType<?>> MINION_ATTACK_EVASION = TagKey.create(
            Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("celestemod", "minion_attack_evasion"));

    private MinionManager() {
    }

    /**
     * Finds the first loaded minion owned by {@code player} for the given type.
     *
     * @param player player whose summons are searched
     * @param type entity type to search for
     * @param <T> concrete minion entity type
     * @return the first matching loaded minion, or {@code null} when no loaded minion matches
     */
    @Nullable
    public static <T extends Entity & CelesteMinion> T findFirstOwned(ServerPlayer player,
                                                                      EntityType<T> type) {
        // "First" follows the order getEntities returns; the list is not sorted.
        List<T> minions = findOwned(player, type);
        return minions.isEmpty() ? null : minions.get(0);
    }

    /**
     * Lists all loaded minions owned by {@code player} for the given type.
     *
     * @param player player whose summons are searched
     * @param type entity type to search for
     * @param <T> concrete minion entity type
     * @return a list of matching loaded minions
     */
    public static <T extends Entity & CelesteMinion> List<T> findOwned(ServerPlayer player,
                                                                       EntityType<T> type) {
        AABB searchBounds = player.getBoundingBox().inflate(OWNER_SEARCH_RADIUS);
        return player.serverLevel().getEntities(type, searchBounds,
                minion -> !minion.isRemoved() && minion.isOwnedBy(player));
    }

    /**
     * Counts every loaded minion owned by {@code player}.
     *
     * @param player player whose minions are counted
     * @return matching minion count within the fixed search radius
     */
    public static int countOwnedMinions(ServerPlayer player) {
        return findAllOwnedMinions(player).size();
    }

    /**
     * Removes every loaded minion of this type owned by {@code player}.
     *
     * @param player player whose summons are removed
     * @param type entity type to remove
     * @param <T> concrete minion entity type
     * @return {@code true} when at least one matching minion was found
     */
    public static <T extends Entity & CelesteMinion> boolean dismissOwned(ServerPlayer player,
                                                                          EntityType<T> type) {
        List<T> minions = findOwned(player, type);
        for (T minion : minions) {
            minion.dismissMinion();
        }
        return !minions.isEmpty();
    }

    /**
     * Removes every loaded minion owned by {@code player}.
     *
     * @param player player whose summons are removed
     */
    public static void dismissAllOwned(ServerPlayer player) {
        // findAllOwnedMinions admits only CelesteMinion instances, so the cast holds.
        List<Entity> minions = findAllOwnedMinions(player);
        for (Entity minion : minions) {
            ((CelesteMinion) minion).dismissMinion();
        }
    }

    /**
     * Returns a deterministic follow slot based on this entity's current sorted position.
     *
     * @param player player whose minion set defines the slot count
     * @param minion minion requesting a slot
     * @return the stable index and total count used for formation math
     */
    public static FollowSlot getFollowSlot(ServerPlayer player, Entity minion) {
        List<Entity> sortedOwnedMinions = findAllOwnedMinions(player);
        // Sorting by entity id gives every minion the same order within a tick. Indices shift when
        // a lower-id minion is removed or leaves the search radius.
        sortedOwnedMinions.sort(Comparator.comparingInt(Entity::getId));
        int rawIndex = sortedOwnedMinions.indexOf(minion);
        // A minion not in the set, for example beyond the radius, gets slot 0 of 1.
        return rawIndex < 0 ? new FollowSlot(0, 1) : new FollowSlot(rawIndex, sortedOwnedMinions.size());
    }

    /**
     * Gives every formation member the same owner-relative forward. While the owner stands still,
     * the previously stored direction is kept.
     *
     * @param owner player whose persistent movement formation is resolved
     * @return a horizontal forward unit vector for the minion group
     */
    public static Vec3 getFormationForward(ServerPlayer owner) {
        // Horizontal movement since the previous tick. The 1.0E-5 squared threshold is about 0.003
        // blocks per tick.
        Vec3 movement = new Vec3(owner.getX() - owner.xo, 0.0D, owner.getZ() - owner.zo);
        if (movement.lengthSqr() > MOVEMENT_DIRECTION_EPSILON_SQR) {
            Vec3 forward = movement.normalize();
            storeFormationForward(owner, forward);
            return forward;
        }
        CompoundTag data = owner.getPersistentData();
        // The last direction lives in the player's persistent data. Without it, the horizontal
        // look direction is used, then +Z when looking straight up or down.
        if (data.contains(FORMATION_FORWARD_X_TAG) && data.contains(FORMATION_FORWARD_Z_TAG)) {
            Vec3 stored = new Vec3(data.getDouble(FORMATION_FORWARD_X_TAG), 0.0D,
                    data.getDouble(FORMATION_FORWARD_Z_TAG));
            if (stored.lengthSqr() > MOVEMENT_DIRECTION_EPSILON_SQR) {
                return stored.normalize();
            }
        }
        Vec3 forward = owner.getLookAngle().multiply(1.0D, 0.0D, 1.0D);
        if (forward.lengthSqr() <= MOVEMENT_DIRECTION_EPSILON_SQR) {
            forward = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            forward = forward.normalize();
        }
        storeFormationForward(owner, forward);
        return forward;
    }

    /**
     * Evaluates whether a minion is permitted to damage {@code target}.
     *
     * <p>Only living enemies are eligible, and the minion-only attack-immunity tag always wins.</p>
     *
     * @param target entity being considered as a target
     * @return {@code true} when a summon may attack the target
     */
    public static boolean canAttackTarget(LivingEntity target) {
        return target instanceof Enemy && target.isAlive() && !target.getType().is(MINION_ATTACK_IMMUNE);
    }

    public static boolean isBeyondOwnerLeash(Entity minion, ServerPlayer owner) {
        return minion.distanceToSqr(owner) > OWNER_RETURN_DISTANCE_SQR;
    }

    /**
     * Hits the first eligible enemy touching the minion, then waits
     * {@link #PRIMARY_CONTACT_INTERVAL_TICKS} ticks before the next contact hit.
     *
     * @param minion initiating ally
     * @param owner owning player
     */
    public static void tickPrimaryContact(Entity minion, ServerPlayer owner) {
        // The cooldown drops by one per call: from 10 it reaches 0 on the tenth call, so the next
        // hit lands on the eleventh.
        int cooldown = minion.getPersistentData().getInt(PRIMARY_CONTACT_COOLDOWN_TAG);
        if (cooldown > 0) {
            minion.getPersistentData().putInt(PRIMARY_CONTACT_COOLDOWN_TAG, cooldown - 1);
            return;
        }
        // The 0.05 inflation counts near-touching as contact. Only the first eligible entity in
        // query order is hit.
        AABB contactBounds = minion.getBoundingBox().inflate(0.05D);
        LivingEntity target = minion.level().getEntitiesOfClass(LivingEntity.class, contactBounds,
                        MinionManager::canAttackTarget).stream()
                .findFirst()
                .orElse(null);
        if (target == null) {
            return;
        }
        // attackTarget also returns true when hurt fails or an Enderman teleports, so those
        // attempts still start the cooldown.
        if (attackTarget(minion, owner, target, createSummonDamageSource(minion, owner),
                PRIMARY_CONTACT_DAMAGE)) {
            minion.getPersistentData().putInt(
                    PRIMARY_CONTACT_COOLDOWN_TAG, PRIMARY_CONTACT_INTERVAL_TICKS);
        }
    }

    private static List<Entity> findAllOwnedMinions(ServerPlayer player) {
        AABB searchBounds = player.getBoundingBox().inflate(OWNER_SEARCH_RADIUS);
        // Passing the player as the excluded entity keeps it out of its own list. The copy into an
        // ArrayList lets getFollowSlot sort it.
        return new ArrayList<>(player.serverLevel().getEntities(player, searchBounds,
                entity -> !entity.isRemoved()
                        && entity instanceof CelesteMinion minion
                        && minion.isOwnedBy(player)));
    }

    private static DamageSource createSummonDamageSource(Entity minion, ServerPlayer owner) {
        return minion.damageSources().indirectMagic(minion, owner);
    }

    /**
     * Applies one summon's attack using minion-only exceptions for Enderman evasion and projectiles.
     *
     * @param minion damage source entity
     * @param owner server player to pass as owner for indirect magic damage
     * @param target target entity being attacked
     * @param primaryDamageSource damage source used for primary attack style
     * @param primaryAttackDamage damage amount for primary attack
     * @return {@code false} when the target may not be attacked, otherwise {@code true}
     */
    public static boolean attackTarget(Entity minion,
                                       ServerPlayer owner,
                                       LivingEntity target,
                                       DamageSource primaryDamageSource,
                                       float primaryAttackDamage) {
        if (!canAttackTarget(target)) {
            return false;
        }

        // Endermen are never damaged by minions. Up to 64 teleports are tried, stopping at the
        // first success.
        if (target instanceof EnderMan enderMan) {
            attemptEnderManEvasion(enderMan);
            return true;
        }

        // Evasion-tagged targets take projectile-typed damage of at least 1.0, so a 0.5 contact
        // hit deals 1.0.
        if (target.getType().is(MINION_ATTACK_EVASION)) {
            if (target.hurt(minion.damageSources().mobProjectile(minion, owner),
                    Math.max(1.0F, primaryAttackDamage))) {
                applyFoodKnockback(minion, owner, target);
            }
            return true;
        }

        if (target.hurt(primaryDamageSource, primaryAttackDamage)) {
            applyFoodKnockback(minion, owner, target);
        }
        return true;
    }

    /**
     * Knockback only applies while the owner has an active nourishment tier.
     */
    private static void applyFoodKnockback(Entity minion, ServerPlayer owner, LivingEntity target) {
        NourishmentTier tier = NourishmentEvents.activeTier(owner);
        if (tier == null) {
            return;
        }
        Vec3 direction = target.position()
                .subtract(minion.position())
                .multiply(1.0D, 0.0D, 1.0D);
        // When minion and target share a position, the owner's look is used. A straight vertical
        // look leaves no direction and no knockback.
        if (direction.lengthSqr() <= MOVEMENT_DIRECTION_EPSILON_SQR) {
            direction = owner.getLookAngle().multiply(1.0D, 0.0D, 1.0D);
        }
        if (direction.lengthSqr() > MOVEMENT_DIRECTION_EPSILON_SQR) {
            direction = direction.normalize();
            // LivingEntity.knockback pushes opposite its x/z arguments, so negating sends the
            // target away from the minion.
            target.knockback(tier.minionKnockback(), -direction.x, -direction.z);
        }
    }

    private static void attemptEnderManEvasion(EnderMan enderMan) {
        EnderManTeleportInvoker invoker = (EnderManTeleportInvoker) enderMan;
        for (int index = 0; index < ENDERMAN_TELEPORT_ATTEMPTS; index++) {
            if (invoker.celestemod$teleport()) {
                return;
            }
        }
    }

    private static void storeFormationForward(ServerPlayer owner, Vec3 forward) {
        owner.getPersistentData().putDouble(FORMATION_FORWARD_X_TAG, forward.x);
        owner.getPersistentData().putDouble(FORMATION_FORWARD_Z_TAG, forward.z);
    }

    @SubscribeEvent
    public static void onMinionTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (entity.level().isClientSide() || !(entity instanceof CelesteMinion minion)) {
            return;
        }
        ServerPlayer owner = minion.getMinionOwner();
        // A dead or spectating owner pauses contact attacks without dismissing the minion.
        if (owner != null && owner.isAlive() && !owner.isSpectator()) {
            tickPrimaryContact(entity, owner);
        }
    }

    @SubscribeEvent
    public static void onMinionDamage(LivingIncomingDamageEvent event) {
        // Only damage whose direct entity is itself a minion is filtered. It covers hits that did
        // not go through attackTarget.
        if (event.getSource().getDirectEntity() instanceof CelesteMinion
                && !canAttackTarget(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dismisses owned minions on logout, bounded by the 96-block search.
        if (event.getEntity() instanceof ServerPlayer player && !player.level().isClientSide()) {
            dismissAllOwned(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !player.level().isClientSide()) {
            dismissAllOwned(player);
        }
    }

    /**
     * Immutable snapshot describing one summon's position in a sorted formation.
     *
     * @param index zero-based position in the current sorted minion set
     * @param count total number of minions in the formation
     */
    public record FollowSlot(int index, int count) {
    }
}
