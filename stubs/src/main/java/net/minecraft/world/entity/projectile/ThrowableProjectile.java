// Stand-in for Minecraft's ThrowableProjectile (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> entityType, Level level) {
        super(entityType, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> entityType, double x, double y, double z, Level level) {
        this(entityType, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> entityType, LivingEntity shooter, Level level) {
        this(entityType, shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ(), level);
        setOwner(shooter);
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 motion = getDeltaMovement();
        Vec3 from = position();
        Vec3 to = from.add(motion);
        // Hits are looked for only on the server here, while Minecraft checks on the client too.
        if (!level().isClientSide && motion.lengthSqr() > 0.0) {
            // As vanilla's getHitResultOnMoveVector: the block in the way ends the path, an entity before it wins.
            BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (block.getType() != HitResult.Type.MISS) {
                to = block.getLocation();
            }
            HitResult hit = ProjectileUtil.getEntityHitResult(this, from, to,
                    getBoundingBox().expandTowards(motion).inflate(1.0), this::canHitEntity, Double.MAX_VALUE);
            if (hit == null && block.getType() != HitResult.Type.MISS) {
                hit = block;
            }
            if (hit != null && !NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) {
                hitTargetOrDeflectSelf(hit);
                hasImpulse = true;
            }
        }
        if (isRemoved()) {
            return;
        }
        motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        float drag = isInWater() ? 0.8F : 0.99F;
        setDeltaMovement(motion.scale(drag));
        double gravity = getGravity();
        if (gravity != 0.0) {
            setDeltaMovement(getDeltaMovement().add(0.0, -gravity, 0.0));
        }
        // Rotation stays as shot, unlike Minecraft, which turns the projectile toward its motion
        // every tick.
        setPos(next);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }
}
