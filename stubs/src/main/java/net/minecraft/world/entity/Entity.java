// Stand-in for Minecraft's Entity (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private CompoundTag persistentData;

    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private AABB bb;
    private EntityDimensions dimensions;

    public int tickCount;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean noPhysics;
    public float fallDistance;
    public int invulnerableTime;
    public boolean isInPowderSnow;
    protected boolean onGround;
    protected boolean wasTouchingWater;
    private boolean inLava;
    private int remainingFireTicks;
    private int ticksFrozen;
    private int airSupply = 300;
    private boolean invulnerable;
    private boolean invisible;
    private boolean glowingTag;
    private boolean silent;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private Pose pose = Pose.STANDING;
    private Component customName;
    private Entity vehicle;
    private RemovalReason removalReason;
    private Collection<ItemEntity> capturedDrops;

    public Entity(EntityType<?> entityType, Level level) {
        this.type = entityType;
        this.level = level;
        this.dimensions = entityType == null ? EntityDimensions.scalable(0.6F, 1.8F) : entityType.getDimensions();
        this.bb = this.dimensions.makeBoundingBox(0.0, 0.0, 0.0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    @Override
    public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public RandomSource getRandom() {
        return random;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public void tick() {
        baseTick();
    }

    /**
     * Unlike Minecraft's baseTick, nothing here updates water or lava contact or portals, and an
     * entity that falls below the world never reaches onBelowWorld.
     */
    public void baseTick() {
        xOld = xo = x;
        yOld = yo = y;
        zOld = zo = z;
        xRotO = xRot;
        yRotO = yRot;
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        // The game calls stepOn from move() on every tick an entity stands on a block; with no physics, here.
        if (onGround) {
            BlockPos onPos = getOnPos();
            level.getBlockState(onPos).getBlock().stepOn(level, onPos, level.getBlockState(onPos), this);
        }
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                setRemainingFireTicks(remainingFireTicks - 4 < 0 ? 0 : remainingFireTicks - 4);
            } else {
                // Only counts the fire down; Minecraft also deals one point of fire damage every
                // 20 ticks while the entity is not in lava.
                setRemainingFireTicks(remainingFireTicks - 1);
            }
        }
        tickCount++;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getY(double fraction) {
        return y + getBbHeight() * fraction;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public BlockPos getOnPos() {
        return BlockPos.containing(x, y - 0.2, z);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public Vec3 getEyePosition(float partialTick) {
        double px = xo + (x - xo) * partialTick;
        double py = yo + (y - yo) * partialTick + getEyeHeight();
        double pz = zo + (z - zo) * partialTick;
        return new Vec3(px, py, pz);
    }

    public final Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    public boolean isControlledByLocalInstance() {
        return !level.isClientSide;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void setOldPosAndRot() {
        xOld = xo = x;
        yOld = yo = y;
        zOld = zo = z;
        xRotO = xRot;
        yRotO = yRot;
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
        setOldPosAndRot();
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        moveTo(x, y, z);
    }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z);
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z);
    }

    public void move(MoverType type, Vec3 movement) {
        // The one collision of the stand-in: a downward move stops on the top of a block with a collision shape.
        if (movement.y < 0.0 && !noPhysics) {
            AABB box = getBoundingBox();
            double top = Double.NEGATIVE_INFINITY;
            for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY + movement.y, box.minZ),
                    BlockPos.containing(box.maxX, box.minY, box.maxZ))) {
                for (AABB part : level.getBlockState(pos).getCollisionShape(level, pos).toAabbs()) {
                    AABB placed = part.move(pos);
                    if (placed.minX < box.maxX && placed.maxX > box.minX && placed.minZ < box.maxZ && placed.maxZ > box.minZ
                            && placed.maxY <= box.minY + 1.0E-7) {
                        top = Math.max(top, placed.maxY);
                    }
                }
            }
            onGround = top >= box.minY + movement.y;
            if (onGround) {
                movement = new Vec3(movement.x, top - box.minY, movement.z);
                setDeltaMovement(deltaMovement.x, 0.0, deltaMovement.z);
            }
        }
        setPos(x + movement.x, y + movement.y, z + movement.z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(getDeltaMovement().add(x, y, z));
        hasImpulse = true;
    }

    public void lerpMotion(double x, double y, double z) {
        setDeltaMovement(x, y, z);
    }

    public Vec3 getKnownMovement() {
        return getDeltaMovement();
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Direction getDirection() {
        return Direction.from2DDataValue((int) Math.floor(getYRot() / 90.0 + 0.5) & 3);
    }

    /**
     * Returns the body yaw here, while Minecraft's base Entity returns 0 (its setYHeadRot is empty
     * there too).
     */
    public float getYHeadRot() {
        return yRot;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTick;
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? xRot : xRotO + (xRot - xRotO) * partialTick;
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type == null ? EntityDimensions.scalable(0.6F, 1.8F) : type.getDimensions();
    }

    public void refreshDimensions() {
        this.dimensions = getDimensions(getPose());
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public final AABB getBoundingBox() {
        return bb;
    }

    public AABB getBoundingBoxForCulling() {
        return getBoundingBox();
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = (getBbWidth() * 2.0 + getBbHeight()) / 3.0 * 64.0;
        return distance < size * size;
    }

    public Pose getPose() {
        return pose;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    /**
     * wasTouchingWater keeps whatever a subclass sets, and inLava has no setter and stays false;
     * Minecraft recomputes both every tick from the fluids the box touches.
     */
    public boolean isInWater() {
        return wasTouchingWater;
    }

    public boolean isInWaterOrBubble() {
        return isInWater();
    }

    /** How deep the feet stand in the fluid of the tag: the fluid surface in the feet block above the feet. */
    public double getFluidHeight(TagKey<Fluid> fluidTag) {
        // Minecraft instead returns a height measured over the whole bounding box during its tick.
        BlockPos pos = blockPosition();
        net.minecraft.world.level.material.FluidState fluid = level().getFluidState(pos);
        return fluid.is(fluidTag) ? Math.max(0.0, pos.getY() + fluid.getHeight(level(), pos) - getY()) : 0.0;
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluidTag) {
        BlockPos pos = BlockPos.containing(getX(), getEyeY(), getZ());
        net.minecraft.world.level.material.FluidState fluid = level().getFluidState(pos);
        return fluid.is(fluidTag) && getEyeY() < pos.getY() + fluid.getHeight(level(), pos);
    }

    /**
     * Returns the movement untouched; Minecraft clips it against the given shapes, the world's
     * blocks and the world border.
     */
    public static Vec3 collideBoundingBox(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> potentialHits) {
        return movement;
    }

    public boolean isInLava() {
        return inLava;
    }

    public boolean isPushedByFluid() {
        return true;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public final boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    /**
     * Only drops this entity's own vehicle link; Minecraft also makes passengers dismount and
     * reports the removal to the level's entity callback.
     */
    public final void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        if (vehicle != null) {
            vehicle = null;
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    protected void onBelowWorld() {
        discard();
    }

    public boolean shouldBeSaved() {
        return (removalReason == null || removalReason.shouldSave()) && !isPassenger();
    }

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return false;
        }
        markHurt();
        return false;
    }

    protected void markHurt() {
        hurtMarked = true;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /**
     * Minecraft also lets damage tagged to bypass invulnerability through and makes fire-immune
     * entities ignore fire damage; neither check is made here.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || invulnerable && !source.isCreativePlayer();
    }

    public boolean fireImmune() {
        return type != null && type.fireImmune();
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks((int) Math.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            setRemainingFireTicks(ticks);
        }
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    public boolean isOnFire() {
        return !fireImmune() && remainingFireTicks > 0;
    }

    public boolean displayFireAnimation() {
        return isOnFire() && !isSpectator();
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticksFrozen) {
        this.ticksFrozen = ticksFrozen;
    }

    public int getTicksRequiredToFreeze() {
        return 140;
    }

    public boolean canFreeze() {
        return true;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean canBeHitByProjectile() {
        return isAlive() && isPickable();
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void setPose(Pose pose) {
        // Does not refresh the dimensions or bounding box; in Minecraft a pose change goes through
        // the synced data and resizes the box.
        this.pose = pose;
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setGlowingTag(boolean glowingTag) {
        this.glowingTag = glowingTag;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.isPassenger()) {
            root = root.getVehicle();
        }
        return root;
    }

    public float distanceTo(Entity entity) {
        return (float) Math.sqrt(distanceToSqr(entity));
    }

    public double distanceToSqr(Entity entity) {
        return distanceToSqr(entity.getX(), entity.getY(), entity.getZ());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public String getScoreboardName() {
        return getStringUUID();
    }

    public PlayerTeam getTeam() {
        return level == null ? null : level.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public boolean isAlliedTo(Entity entity) {
        return isAlliedTo(entity.getTeam());
    }

    public boolean isAlliedTo(Team team) {
        return getTeam() != null && getTeam() == team;
    }

    public Component getName() {
        Component custom = getCustomName();
        return custom != null ? custom : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    /**
     * Returns the bare name; Minecraft styles it with the team colour and adds a hover event that
     * shows the entity.
     */
    public Component getDisplayName() {
        return getName();
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /**
     * Plays nothing; Minecraft plays the sound at the entity unless it is silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public void playerTouch(Player player) {
    }

    public ItemStack getWeaponItem() {
        return null;
    }

    public ItemStack getPickResult() {
        return null;
    }

    public boolean canTrample(BlockState state, BlockPos pos, float fallDistance) {
        return true;
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0.0F);
    }

    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        if (capturedDrops != null) {
            capturedDrops.add(item);
        } else {
            level.addFreshEntity(item);
        }
        return item;
    }

    public Collection<ItemEntity> captureDrops() {
        return capturedDrops;
    }

    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> drops) {
        Collection<ItemEntity> previous = capturedDrops;
        capturedDrops = drops;
        return previous;
    }

    /**
     * Saves passengers too; Minecraft's save returns false for a passenger, which is saved only
     * through saveAsPassenger.
     */
    public boolean save(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) {
            return false;
        }
        String id = getEncodeId();
        if (id == null) {
            return false;
        }
        tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }

    public boolean saveAsPassenger(CompoundTag tag) {
        return save(tag);
    }

    protected final String getEncodeId() {
        return type == null || !type.canSerialize() ? null : EntityType.getKey(type).toString();
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position goes under PosX, PosY and PosZ here, while Minecraft writes a Pos list plus
        // Motion and Rotation, so a tag written by one side does not load its position on the
        // other.
        tag.putDouble("PosX", x);
        tag.putDouble("PosY", y);
        tag.putDouble("PosZ", z);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putShort("Air", (short) airSupply);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (noGravity) {
            tag.putBoolean("NoGravity", true);
        }
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.contains("PosX")) {
            setPos(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
            setOldPosAndRot();
        }
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        if (tag.contains("Air")) {
            airSupply = tag.getShort("Air");
        }
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        noGravity = tag.getBoolean("NoGravity");
        if (tag.contains("NeoForgeData")) {
            persistentData = tag.getCompound("NeoForgeData");
        }
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }

    public enum RemovalReason {
        KILLED(false),
        DISCARDED(false),
        UNLOADED_TO_CHUNK(true),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        /**
         * Minecraft's RemovalReason also carries a shouldDestroy flag, true for KILLED and
         * DISCARDED; this stub keeps only shouldSave.
         */
        private final boolean save;

        RemovalReason(boolean save) {
            this.save = save;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}
