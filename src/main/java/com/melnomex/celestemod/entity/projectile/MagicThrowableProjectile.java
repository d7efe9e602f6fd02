/*
 * Base class for throwable projectiles that always report being out of water and are never pushed
 * by fluids. Inherited code that checks these methods therefore treats subclasses as dry, with no
 * water handling or fluid push.
 */
package com.melnomex.celestemod.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;

public abstract class MagicThrowableProjectile extends ThrowableProjectile {
    protected MagicThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected MagicThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        super(type, owner, level);
    }

    @Override
    public boolean isInWater() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }
}
