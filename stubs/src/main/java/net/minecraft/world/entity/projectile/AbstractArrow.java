// Stand-in for Minecraft's AbstractArrow (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    protected boolean inGround;
    private boolean critArrow;
    private byte pierceLevel;
    private double baseDamage = 2.0;
    private ItemStack pickupItemStack;
    private ItemStack firedFromWeapon;
    private final java.util.Set<Integer> piercedEntities = new java.util.HashSet<>();

    protected AbstractArrow(EntityType<? extends AbstractArrow> entityType, Level level) {
        super(entityType, level);
        this.pickupItemStack = getDefaultPickupItem();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> entityType, LivingEntity owner, Level level,
            ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(entityType, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
        this.pickupItemStack = pickupItemStack.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        // Allows pickup whatever the owner is, unlike Minecraft, which allows it only when a
        // player shoots.
        this.pickup = Pickup.ALLOWED;
    }

    /**
     * Defines no synched data, so crit and pierce level are plain fields here, where Minecraft
     * syncs them to clients.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** Flight as vanilla's: the block in the way ends the path, an entity before it is hit; then move, drag and gravity. */
    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            // An arrow in the ground stays here indefinitely; Minecraft despawns it after 1200
            // ticks and lets it fall when its block goes.
            return;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 from = position();
        Vec3 to = from.add(motion);
        if (!level().isClientSide && motion.lengthSqr() > 0.0) {
            BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (block.getType() != HitResult.Type.MISS) {
                to = block.getLocation();
            }
            HitResult hit = ProjectileUtil.getEntityHitResult(this, from, to, getBoundingBox().expandTowards(motion).inflate(1.0),
                    target -> canHitEntity(target) && !piercedEntities.contains(target.getId()), Double.MAX_VALUE);
            if (hit == null && block.getType() != HitResult.Type.MISS) {
                hit = block;
            }
            if (hit != null && !NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) {
                hitTargetOrDeflectSelf(hit);
                hasImpulse = true;
            }
        }
        if (isRemoved() || inGround) {
            return;
        }
        motion = getDeltaMovement();
        setPos(position().add(motion));
        setDeltaMovement(motion.scale(isInWater() ? 0.6 : 0.99));
        if (getGravity() != 0.0) {
            setDeltaMovement(getDeltaMovement().add(0.0, -getGravity(), 0.0));
        }
    }

    /** Vanilla's hit: ceil(speed x base damage) as arrow damage from the owner; a piercing arrow goes on, another is spent. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        int damage = Mth.ceil(Mth.clamp(getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
        if (pierceLevel > 0) {
            if (piercedEntities.size() >= pierceLevel + 1) {
                discard();
                return;
            }
            piercedEntities.add(target.getId());
        }
        if (critArrow) {
            damage += random.nextInt(damage / 2 + 2);
        }
        Entity owner = getOwner();
        if (target.hurt(damageSources().arrow(this, owner == null ? this : owner), damage)) {
            if (pierceLevel <= 0) {
                discard();
            }
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    /** Stuck in the block it hit. */
    @Override
    protected void onHitBlock(BlockHitResult result) {
        // No hit sound plays, unlike Minecraft.
        Vec3 offset = result.getLocation().subtract(position());
        setPos(result.getLocation().subtract(offset.normalize().scale(0.05)));
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        critArrow = false;
        pierceLevel = 0;
    }

    protected abstract ItemStack getDefaultPickupItem();

    public ItemStack getPickupItemStackOrigin() {
        return pickupItemStack;
    }

    @Override
    public ItemStack getWeaponItem() {
        return firedFromWeapon;
    }

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public boolean isNoPhysics() {
        return noPhysics;
    }

    private void setPierceLevel(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    /**
     * Saves neither the pickup item nor the weapon, unlike Minecraft, so after a reload the pickup
     * is the default item and the weapon is null.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("inGround", inGround);
        tag.putByte("pickup", (byte) pickup.ordinal());
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("crit", critArrow);
        tag.putByte("PierceLevel", pierceLevel);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inGround = tag.getBoolean("inGround");
        pickup = Pickup.byOrdinal(tag.getByte("pickup"));
        if (tag.contains("damage")) {
            baseDamage = tag.getDouble("damage");
        }
        critArrow = tag.getBoolean("crit");
        pierceLevel = tag.getByte("PierceLevel");
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY;

        public static Pickup byOrdinal(int ordinal) {
            if (ordinal < 0 || ordinal >= values().length) {
                ordinal = 0;
            }
            return values()[ordinal];
        }
    }
}
