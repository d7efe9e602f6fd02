/*
 * Implements a tamed wolf companion that cannot be hurt, killed, burned, frozen, drowned or given
 * harmful effects, never attacks, and is never saved with the world. Each server tick it checks
 * that its owner is a living, non-spectating ServerPlayer with the DOGAO effect, and that
 * DogPetManager still records this entity as the current pet. If any check fails, it vanishes in a
 * puff of particles. When it drops below the world floor, rescueFromVoid tries spots around the
 * owner, first on solid ground and then anywhere free. If no spot works, it parks the pet just
 * under the floor with gravity off and retries on later ticks.
 */
package com.melnomex.celestemod.entity.pet;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.melnomex.celestemod.mechanics.visual.ParticleEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class DogPetEntity extends Wolf {
    /**
     * Horizontal (x, z) offsets from the owner, tried in order; the last entry is the owner's own
     * spot. The list matches the one DogPetManager uses when creating the pet.
     */
    private static final double[][] OWNER_OFFSETS = {
            {1.5D, 0.0D},
            {-1.5D, 0.0D},
            {0.0D, 1.5D},
            {0.0D, -1.5D},
            {0.7D, 0.7D},
            {-0.7D, -0.7D},
            {0.0D, 0.0D}
    };

    /**
     * Set when parking below the floor, cleared after a successful teleport; while set, tick keeps
     * retrying the rescue.
     */
    private boolean waitingForVoidRescue;

    public DogPetEntity(EntityType<? extends DogPetEntity> type, Level level) {
        super(type, level);
        setTame(true, false);
        setOrderedToSit(false);
        setCanPickUpLoot(false);
        setInvulnerable(true);
        // Because setHealth is overridden below, this fills health to maximum whatever value is
        // passed.
        setHealth(getMaxHealth());
    }

    /**
     * Zero attack damage, on top of the attack overrides further down that always refuse.
     */
    public static AttributeSupplier.Builder createPetAttributes() {
        return Wolf.createAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Follows at 1.2 speed, starting once the owner is more than 4 blocks away and stopping
        // within 2.
        goalSelector.addGoal(1, new FollowOwnerGoal(this, 1.2D, 4.0F, 2.0F));
        goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(3, new RandomLookAroundGoal(this));
    }

    @Override
    public void tick() {
        // The checks run only on the server; clients just run the inherited tick.
        if (level() instanceof ServerLevel) {
            // Any failed check dismisses the pet and returns before super.tick, so a removed pet
            // does no further work this tick.
            if (!(getOwner() instanceof ServerPlayer owner)
                    || !owner.isAlive()
                    || owner.isSpectator()
                    || !owner.hasEffect(CelesteEffects.DOGAO)
                    || !DogPetManager.isCurrentPet(owner, this)) {
                dismissInPowder();
                return;
            }

            // Tamed wolves can otherwise stop following the owner and sit down.
            setOrderedToSit(false);
            setInSittingPose(false);
            // Fire, freezing and air are reset every tick as well as blocked by the overrides
            // below, so no such state lingers.
            clearFire();
            setTicksFrozen(0);
            setAirSupply(getMaxAirSupply());

            // Example: with the floor at -64, a pet at -64.5 triggers a rescue, and a pet parked
            // at -65 keeps triggering one until a spot is found.
            if (waitingForVoidRescue || getY() < level().getMinBuildHeight()) {
                rescueFromVoid(owner);
            }
        }

        super.tick();
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public void setHealth(float health) {
        // Ignores the argument, so even a 0 from damage or death code leaves health at maximum.
        super.setHealth(getMaxHealth());
    }

    @Override
    public boolean fireImmune() {
        return true;
    }

    @Override
    public void igniteForTicks(int ticks) {}

    @Override
    public boolean canFreeze() {
        return false;
    }

    @Override
    protected int decreaseAirSupply(int air) {
        // Returns full air regardless of the input, so breath never runs down underwater.
        return getMaxAirSupply();
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        // Harmful effects are refused outright; beneficial and neutral ones still go through the
        // inherited checks.
        return effect.getEffect().value().getCategory() != MobEffectCategory.HARMFUL
                && super.canBeAffected(effect);
    }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel) {
            // Replaces the inherited out-of-world handling with a rescue. A non-ServerPlayer owner
            // becomes null, which leads straight to parking.
            rescueFromVoid(getOwner() instanceof ServerPlayer owner ? owner : null);
        }
    }

    private void rescueFromVoid(@Nullable ServerPlayer owner) {
        if (!(level() instanceof ServerLevel level)) return;

        // A rescue needs the owner alive, in the same level and at least one block above the
        // floor, so the destination is not itself in the void.
        if (owner != null
                && owner.isAlive()
                && owner.level() == level
                && owner.getY() >= level.getMinBuildHeight() + 1.0D) {
            Vec3 original = position();
            Vec3 center = owner.position();
            // Pass 0 accepts only spots whose block below has a sturdy top face; pass 1 drops that
            // rule. Every spot sits 0.1 above the owner's feet.
            for (int pass = 0; pass < 2; pass++) {
                for (double[] offset : OWNER_OFFSETS) {
                    Vec3 destination = center.add(offset[0], 0.1D, offset[1]);
                    BlockPos feet = BlockPos.containing(destination);
                    // Unloaded chunks are skipped rather than loaded.
                    if (!level.hasChunkAt(feet)) continue;

                    boolean requireSolidGround = pass == 0;
                    if (requireSolidGround
                            && !level.getBlockState(feet.below()).isFaceSturdy(level, feet.below(), Direction.UP)) {
                        continue;
                    }

                    // The pet is moved tentatively so its bounding box can be tested at the spot;
                    // teleportTo then commits the move.
                    setPos(destination);
                    if (level.getWorldBorder().isWithinBounds(getBoundingBox())
                            && level.noCollision(this)) {
                        teleportTo(destination.x, destination.y, destination.z);
                        waitingForVoidRescue = false;
                        setNoGravity(false);
                        resetFall();
                        return;
                    }
                }
            }

            // No spot fitted in either pass, so the tentative move is undone before parking.
            setPos(original);
        }

        // Gravity is switched off so the parked pet stays one block under the floor instead of
        // falling further.
        waitingForVoidRescue = true;
        setNoGravity(true);
        setPos(getX(), level.getMinBuildHeight() - 1.0D, getZ());
        // Hold the pet just below the world floor without accumulated fall momentum
        // until a spot near the owner becomes available.
        resetFall();
    }

    /**
     * Clears velocity, fall distance and any path, so a rescued or parked pet carries no momentum
     * and does not resume an old route.
     */
    private void resetFall() {
        setDeltaMovement(Vec3.ZERO);
        fallDistance = 0.0F;
        getNavigation().stop();
    }

    @Override
    public boolean doHurtTarget(Entity entity) { return false; }
    @Override
    public boolean canAttack(LivingEntity target) { return false; }
    @Override
    public boolean wantsToAttack(LivingEntity target, LivingEntity owner) { return false; }
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    @Override
    public boolean isFood(ItemStack stack) { return false; }
    @Override
    public boolean canBeLeashed() { return false; }
    @Override
    public boolean canTrample(BlockState state, BlockPos position, float fallDistance) { return false; }
    /**
     * The pet is never written to disk; after a reload DogPetManager finds no pet and creates a
     * new one.
     */
    @Override
    public boolean shouldBeSaved() { return false; }

    @Override
    public void die(DamageSource source) { resetLife(); }
    @Override
    public void kill() { resetLife(); }

    private void resetLife() {
        setHealth(getMaxHealth());
        deathTime = 0;
        hurtTime = 0;
        dead = false;
    }

    /**
     * Returns early if already removed, so the particles are not emitted twice. Otherwise it emits
     * 18 poof particles at mid-height and discards the entity.
     */
    public void dismissInPowder() {
        if (isRemoved()) return;

        if (level() instanceof ServerLevel level) {
            ParticleEffects.emit(level, ParticleTypes.POOF, getX(), getY(0.5D), getZ(), 18, 0.3D, 0.25D, 0.3D, 0.035D);
        }
        discard();
    }
}
