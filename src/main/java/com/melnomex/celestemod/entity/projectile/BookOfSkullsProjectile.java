/*
 * A homing magic projectile that flies with no gravity or physics, steers toward the nearest
 * hostile mob and damages each living entity its path crosses. On the client, tick only moves the
 * entity and emits skull wake particles. On the server, each tick re-aims the velocity every few
 * ticks, checks that the path's chunks are loaded, tests the path against blocks, damages entities
 * along the path nearest first, and then moves and ages the projectile. The hitTargets set stops
 * repeat hits and ends the flight at the hit cap. Stats, age, target and hits survive saving
 * through NBT.
 */
package com.melnomex.celestemod.entity.projectile;

import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.mechanics.damage.CelesteDamageContext;
import com.melnomex.celestemod.mechanics.light.TemporaryLightColor;
import com.melnomex.celestemod.mechanics.light.TemporaryLights;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;
import com.melnomex.celestemod.mechanics.visual.ProjectileVisuals;
import com.melnomex.celestemod.mechanics.visual.SkullWake;
import com.melnomex.celestemod.particle.ModParticles;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BookOfSkullsProjectile extends Projectile implements ItemSupplier {
	/**
	 * Lifetime and the hit cap end the flight; light is refreshed every 5 ticks and the target
	 * every 4.
	 */
	private static final int MAX_LIFETIME_TICKS = 160, MAX_ENTITY_HITS = 10, LIGHT_LEVEL = 12, LIGHT_UPDATE_INTERVAL = 5, TARGET_SEARCH_INTERVAL = 4;
	/**
	 * New targets are sought within 18.75 blocks, but a kept target is followed out to 62.5; the
	 * 0.2 margin pads every hit box.
	 */
	private static final double TARGET_SEARCH_RADIUS = 18.75D, MAX_TARGET_DISTANCE = 62.5D, HIT_MARGIN = 0.2D;

	/**
	 * UUIDs of entities already damaged; canHitEntity skips them, and reaching MAX_ENTITY_HITS
	 * discards the projectile.
	 */
	private final Set<UUID> hitTargets = new HashSet<>();
	private float damage = 7.25F;
	private double criticalChance = 0.04D, knockback = 1.25D;
	private int lifeTicks;
	/**
	 * Only the UUID is kept, so updateHoming must look the entity up again on each search.
	 */
	private UUID targetId;

	/**
	 * About 13.75 degrees per steer, so a full reversal (pi radians) needs ceil(3.1416 / 0.24) =
	 * 14 steers.
	 */
	private static final double MAX_TURN_RADIANS_PER_STEER = 0.24D;
	/**
	 * The client's movement from the previous tick, fed to SkullWake; it is zero before the first
	 * client tick.
	 */
	private Vec3 previousVisualMovement = Vec3.ZERO;

	public BookOfSkullsProjectile(final EntityType<? extends BookOfSkullsProjectile> type, final Level level) {
		super(type, level);
		this.setNoGravity(true);
		// With noPhysics set, tick moves the entity itself through setPos instead of relying on
		// collision.
		this.noPhysics = true;
	}

	/**
	 * Inputs are clamped: negative damage or knockback becomes 0, and the critical chance is kept
	 * within 0 to 1.
	 */
	public BookOfSkullsProjectile(final Level level, final LivingEntity owner, final float damage, final double criticalChance, final double knockback) {
		this(ModEntities.BOOK_OF_SKULLS.get(), level);
		this.setOwner(owner);
		this.damage = Math.max(0.0F, damage);
		this.criticalChance = Math.clamp(criticalChance, 0.0D, 1.0D);
		this.knockback = Math.max(0.0D, knockback);
	}

	/**
	 * No synced data is defined; damage, chance and knockback exist only on the side that set
	 * them.
	 */
	@Override
	protected void defineSynchedData(final SynchedEntityData.Builder builder) {
	}

	@Override
	public boolean isInWater() {
		return false;
	}

	@Override
	public boolean isPushedByFluid() {
		return false;
	}

	@Override
	public ItemStack getItem() {
		// A new skeleton skull stack is built on each call and used as the rendered item.
		return new ItemStack(Items.SKELETON_SKULL);
	}

	@Override
	protected double getDefaultGravity() {
		return 0.0D;
	}

	@Override
	public void tick() {
		super.tick();
		final Vec3 from = position();
		// Ends the flight on an expired lifetime or on a velocity that has become NaN or infinite.
		if (this.lifeTicks >= MAX_LIFETIME_TICKS || !Double.isFinite(this.getDeltaMovement().lengthSqr())) {
			this.discard();
			return;
		}

		// Homing runs on the server at tick 1 and then on ticks 4, 8, 12, and so on.
		if (!this.level().isClientSide && (this.tickCount == 1 || this.tickCount % TARGET_SEARCH_INTERVAL == 0)) this.updateHoming();
		final Vec3 movement = this.getDeltaMovement();
		// A squared length below 1e-8 means a speed below 1e-4 blocks per tick, so the projectile
		// would hang in place.
		if (movement.lengthSqr() < 1.0E-8D) {
			this.discard();
			return;
		}

		final Vec3 to = from.add(movement);
		// The client moves and draws particles but never damages, and it returns before any server
		// logic.
		if (this.level().isClientSide) {
			this.setPos(to);
			for (final SkullWake.Emission emission : SkullWake.sample(from, to, this.previousVisualMovement, this.tickCount, this.getId())) {
				final Vec3 point = emission.position();
				final Vec3 velocity = emission.velocity();
				ParticleEffects.add(this.level(), emission.kind() == SkullWake.Kind.SMOKE ? ModParticles.SKULL_SMOKE.get() : ModParticles.SKULL_EMBER.get(), point.x, point.y, point.z, velocity.x, velocity.y, velocity.z);
			}
			this.previousVisualMovement = movement;
			return;
		}

		if (!(this.level() instanceof final ServerLevel serverLevel)) return;
		// The path is sampled for loaded chunks; any unloaded point discards the projectile.
		if (!this.loadedSegment(from, to)) {
			this.discard();
			return;
		}

		// Blocks do not stop the projectile; this result only speeds up aging below.
		final boolean traveledInsideBlock = this.intersectsSolidBlock(from, to);
		this.damageAlongSegment(from, to);
		// damageAlongSegment may discard at the hit cap, so the position is left unchanged if that
		// happened.
		if (this.isRemoved()) return;
		this.setPos(to);

		// Flying through blocks burns lifetime much faster.
		this.lifeTicks += traveledInsideBlock ? 34 : 1;

		// The light is keyed by this projectile's UUID under the book-of-skulls source and placed
		// at its block position.
		if (this.tickCount % LIGHT_UPDATE_INTERVAL == 0 && !this.isRemoved()) TemporaryLights.get(serverLevel).update(serverLevel, new TemporaryLights.Owner(TemporaryLights.Source.BOOK_OF_SKULLS, this.getUUID()), this.blockPosition(), LIGHT_LEVEL, TemporaryLightColor.FLARE_RED);
		// Inside blocks the age grows by 34 a tick, so 160 is passed after 5 ticks (170), against
		// 160 ticks in open air.
		if (this.lifeTicks >= MAX_LIFETIME_TICKS) this.discard();
	}

	private void updateHoming() {
		final Entity owner = this.getOwner();
		// A saved target is only kept if it is found nearby and still valid.
		LivingEntity target = this.targetId == null ? null : this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(MAX_TARGET_DISTANCE), entity -> entity.getUUID().equals(this.targetId)).stream().findFirst().orElse(null);
		// A null target fails isValidTarget's instanceof test, so the distance call is never
		// reached with null.
		if (!this.isValidTarget(owner, target) || target.distanceToSqr(this) > MAX_TARGET_DISTANCE * MAX_TARGET_DISTANCE) {
			target = null;
			this.targetId = null;
		}

		if (target == null) {
			final AABB area = this.getBoundingBox().inflate(TARGET_SEARCH_RADIUS);
			final double searchRadiusSqr = TARGET_SEARCH_RADIUS * TARGET_SEARCH_RADIUS;
			// The box query is narrowed to a sphere of 18.75 blocks, and the closest valid entity
			// becomes the new target.
			target = this.level().getEntitiesOfClass(LivingEntity.class, area, entity -> this.isValidTarget(owner, entity) && entity.distanceToSqr(this) <= searchRadiusSqr).stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
			this.targetId = target == null ? null : target.getUUID();
		}

		if (target == null) return;
		// Aims at the target's mid-height, not its feet.
		final Vec3 offset = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D).subtract(this.position());
		final Vec3 velocity = this.getDeltaMovement();
		final double speed = velocity.length();
		if (speed < 1.0E-6D || offset.lengthSqr() < 1.0E-8D) return;
		this.setDeltaMovement(steer(velocity, offset));
	}

	/** Rotates without changing magnitude, allowing capped direction changes while preserving total travel distance. */
	static Vec3 steer(final Vec3 velocity, final Vec3 offset) {
		final double speed = velocity.length();
		if (speed < 1.0E-6D || offset.lengthSqr() < 1.0E-8D) return velocity;
		final Vec3 direction = velocity.scale(1.0D / speed);
		final Vec3 desired = offset.normalize();
		// The angle between current and desired direction; the dot product is clamped so rounding
		// can't push acos outside its domain.
		final double angle = Math.acos(Math.clamp(direction.dot(desired), -1.0D, 1.0D));
		if (angle < 1.0E-4D) return velocity;
		Vec3 axis = direction.cross(desired);
		// When the directions are exactly opposite the cross product vanishes, so any
		// perpendicular axis is used; up serves unless the flight is nearly vertical.
		if (axis.lengthSqr() < 1.0E-8D) {
			final Vec3 perpendicular = Math.abs(direction.y) < 0.9D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
			axis = direction.cross(perpendicular);
		}
		axis = axis.normalize();
		final double turn = Math.min(angle, MAX_TURN_RADIANS_PER_STEER);
		final double cosine = Math.cos(turn), sine = Math.sin(turn);
		// Rodrigues rotation: for direction (1,0,0) toward (0,0,1), the axis is (0,-1,0) and the
		// result is (cos 0.24, 0, sin 0.24), about (0.971, 0, 0.238).
		final Vec3 turned = direction.scale(cosine)
			.add(axis.cross(direction).scale(sine))
			.add(axis.scale(axis.dot(direction) * (1.0D - cosine)));
		// Normalizing removes rounding drift before restoring the original speed.
		return turned.normalize().scale(speed);
	}

	private double distanceToSqr(final LivingEntity target) {
		return target.distanceToSqr(this);
	}

	private boolean isValidTarget(final Entity owner, final LivingEntity target) {
		// Only living Enemy mobs qualify; players, tamed animals, the owner and allies of the
		// owner never become targets.
		return target instanceof Enemy && target.isAlive() && !target.isRemoved() && !target.isSpectator() && target != owner && !(target instanceof Player) && (!(target instanceof TamableAnimal animal) || !animal.isTame()) && (owner == null || !target.isAlliedTo(owner) && !owner.isAlliedTo(target));
	}

	/** Damages living entities crossed by this tick's segment, nearest first. */
	private void damageAlongSegment(final Vec3 from, final Vec3 to) {
		// The projectile's box is swept along this tick's movement and padded to gather every
		// candidate.
		final AABB area = this.getBoundingBox().expandTowards(to.subtract(from)).inflate(HIT_MARGIN);
		// The box query over-collects, so touchesSegment keeps only entities the line truly
		// crosses.
		final List<LivingEntity> targets = new ArrayList<>(this.level().getEntitiesOfClass(LivingEntity.class, area, candidate -> this.canHitEntity(candidate) && this.touchesSegment(candidate, from, to)));
		// Sorted by squared distance to the entry point; an entity with no clip point sorts last.
		targets.sort(Comparator.comparingDouble(candidate -> intersectionDistance(candidate, from, to)));

		for (final LivingEntity target : targets) {
			if (this.hitTargets.size() >= MAX_ENTITY_HITS) break;
			this.damageTarget(target);
		}

		if (this.hitTargets.size() >= MAX_ENTITY_HITS) this.discard();
	}

	private boolean touchesSegment(final LivingEntity target, final Vec3 from, final Vec3 to) {
		final AABB bounds = target.getBoundingBox().inflate(HIT_MARGIN);
		// The contains check covers a segment that starts inside the padded box.
		return bounds.contains(from) || bounds.clip(from, to).isPresent();
	}

	private double intersectionDistance(final LivingEntity target, final Vec3 from, final Vec3 to) {
		return target.getBoundingBox().inflate(HIT_MARGIN).clip(from, to)
			.map(from::distanceToSqr)
			.orElse(Double.MAX_VALUE);
	}

	private boolean loadedSegment(final Vec3 from, final Vec3 to) {
		// One sample per 4 blocks: a 10-block move gives ceil(2.5) = 3, checking points at 0, 1/3,
		// 2/3 and 1.
		final int samples = Math.max(1, (int) Math.ceil(from.distanceTo(to) / 4.0D));
		for (int i = 0; i <= samples; i++) if (!this.level().hasChunkAt(BlockPos.containing(from.lerp(to, i / (double) samples)))) return false;
		return true;
	}

	private boolean intersectsSolidBlock(final Vec3 from, final Vec3 to) {
		final double distance = from.distanceTo(to);
		// Samples the path every quarter block.
		final int samples = Math.max(1, (int) Math.ceil(distance / 0.25D));
		final AABB bounds = this.getBoundingBox();
		// Both ends are included, so a 1-block move tests 5 positions of the projectile's own box.
		for (int i = 0; i <= samples; i++) {
			final Vec3 sample = from.lerp(to, i / (double) samples);
			if (!this.level().noCollision(this, bounds.move(sample.subtract(this.position())))) return true;
		}
		return false;
	}

	@Override
	protected boolean canHitEntity(final Entity entity) {
		final Entity owner = this.getOwner();
		// Players that a player owner may not harm are excluded, as are entities already hit, as
		// with the mod's other projectiles.
		return entity instanceof LivingEntity target && target.isAlive() && !target.isRemoved() && !target.isSpectator() && target != owner && !this.hitTargets.contains(target.getUUID()) && (owner == null || !target.isAlliedTo(owner) && !owner.isAlliedTo(target)) && (!(owner instanceof Player player) || !(target instanceof Player other) || player.canHarmPlayer(other));
	}

	private void damageTarget(final LivingEntity target) {
		// Set.add returns false for a UUID already present, so each entity is damaged at most
		// once.
		if (!this.hitTargets.add(target.getUUID())) return;
		final Entity owner = this.getOwner();
		// The projectile is the direct source, with the owner as cause, or the projectile itself
		// when there is no owner.
		final DamageSource source = this.damageSources().indirectMagic(this, owner == null ? this : owner);
		final boolean critical = this.random.nextDouble() < this.criticalChance;
		// The critical mark is set before hurt runs, so it exists during the damage call.
		if (critical) CelesteDamageContext.markCritical(target, source);
		final boolean hurt = target.hurt(source, this.damage);
		// Knockback follows only when hurt reports that damage landed.
		if (hurt) this.applyKnockback(target);
		if (this.level() instanceof final ServerLevel serverLevel) {
			final Vec3 impact = new Vec3(target.getX(), target.getY(0.5D), target.getZ());
			// Sparks fly back against the travel direction, 6 on a critical and 4 otherwise,
			// seeded from the two entity ids.
			ProjectileVisuals.directionalImpactSparks(serverLevel, impact, this.getDeltaMovement().scale(-1.0D), ModParticles.SKULL_EMBER.get(), critical ? 6 : 4, this.getId() ^ target.getId());
		}
	}

	private void applyKnockback(final LivingEntity target) {
		// Knockback resistance 0.4 gives a factor of 0.6; resistance of 1 or more gives 0.
		final double resistance = Math.max(0.0D, 1.0D - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
		final Vec3 direction = this.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D);
		if (direction.lengthSqr() < 1.0E-6D || this.knockback <= 0.0D) return;
		// With knockback 1.25 and factor 0.6 the horizontal push is 1.25 * 0.18 * 0.6 = 0.135, and
		// the lift is 0.08 * 0.6 = 0.048.
		final Vec3 push = direction.normalize().scale(this.knockback * 0.18D * resistance);
		target.push(push.x, 0.08D * resistance, push.z);
		// Flags the velocity change so it is sent to clients.
		target.hurtMarked = true;
	}

	@Override
	protected void addAdditionalSaveData(final CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putFloat("Damage", this.damage);
		tag.putDouble("CriticalChance", this.criticalChance);
		tag.putDouble("Knockback", this.knockback);
		tag.putInt("LifeTicks", this.lifeTicks);
		if (this.targetId != null) tag.putUUID("Target", this.targetId);
		// Each hit UUID is wrapped in its own compound under "Target".
		final ListTag hits = new ListTag();
		for (final UUID uuid : this.hitTargets) {
			final CompoundTag entry = new CompoundTag();
			entry.putUUID("Target", uuid);
			hits.add(entry);
		}
		tag.put("HitTargets", hits);
	}

	@Override
	protected void readAdditionalSaveData(final CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		this.damage = Math.max(0.0F, tag.getFloat("Damage"));
		this.criticalChance = Math.clamp(tag.getDouble("CriticalChance"), 0.0D, 1.0D);
		this.knockback = Math.max(0.0D, tag.getDouble("Knockback"));
		// A loaded age is clamped to 0 to 160, so bad data can't extend the flight.
		this.lifeTicks = Math.clamp(tag.getInt("LifeTicks"), 0, MAX_LIFETIME_TICKS);
		this.targetId = tag.hasUUID("Target") ? tag.getUUID("Target") : null;
		this.hitTargets.clear();
		final ListTag hits = tag.getList("HitTargets", Tag.TAG_COMPOUND);
		// At most 10 hits are restored, matching the runtime cap.
		for (int i = 0; i < hits.size() && this.hitTargets.size() < MAX_ENTITY_HITS; i++) {
			final CompoundTag entry = hits.getCompound(i);
			if (entry.hasUUID("Target")) this.hitTargets.add(entry.getUUID("Target"));
		}
		// Re-applies the flight flags after the base class has loaded its own state.
		this.setNoGravity(true);
		this.noPhysics = true;
	}
}
