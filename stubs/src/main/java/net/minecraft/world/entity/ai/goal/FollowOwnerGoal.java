// Stand-in for Minecraft's FollowOwnerGoal (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class FollowOwnerGoal extends Goal {
    private final TamableAnimal tamable;
    /**
     * speedModifier and stopDistance are never read, and since canContinueToUse falls back to
     * canUse, the goal ends once the pet is within startDistance, not stopDistance as in
     * Minecraft.
     */
    private final double speedModifier;
    private final float startDistance;
    private final float stopDistance;

    public FollowOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance) {
        this.tamable = tamable;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity owner = tamable.getOwner();
        return owner != null && !owner.isSpectator() && !tamable.isPassenger()
                && tamable.distanceToSqr(owner) >= startDistance * startDistance;
    }

    /** No pathfinding here: an owner 12 or more blocks away pulls the pet to a free spot beside it, as vanilla's teleport does. */
    @Override
    public void tick() {
        LivingEntity owner = tamable.getOwner();
        if (owner == null || tamable.distanceToSqr(owner) < 144.0D) {
            return;
        }
        BlockPos base = owner.blockPosition();
        for (int i = 0; i < 10; i++) {
            BlockPos pos = base.offset(tamable.getRandom().nextIntBetweenInclusive(-3, 3), tamable.getRandom().nextIntBetweenInclusive(-1, 1),
                    tamable.getRandom().nextIntBetweenInclusive(-3, 3));
            if (Math.abs(pos.getX() - base.getX()) < 2 && Math.abs(pos.getZ() - base.getZ()) < 2
                    || tamable.level().getBlockState(pos.below()).isAir()
                    || !tamable.level().noCollision(tamable, tamable.getBoundingBox().move(
                            pos.getX() + 0.5D - tamable.getX(), pos.getY() - tamable.getY(), pos.getZ() + 0.5D - tamable.getZ()))) {
                continue;
            }
            tamable.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, tamable.getYRot(), tamable.getXRot());
            tamable.getNavigation().stop();
            return;
        }
    }
}
