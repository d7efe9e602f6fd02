/*
 * Adds a synchronized boolean to every arrow that marks whether it draws a stellar trail. The flag
 * lives in the entity data tracker, so a value set on the server through setStellarTrail is sent
 * to clients, where hasStellarTrail reads it.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.mechanics.visual.StellarTrailSource;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractArrow.class)
public abstract class AbstractArrowStellarTrailMixin implements StellarTrailSource {
    /**
     * Keyed to AbstractArrow, so each arrow subclass carries the flag.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> celestemod$STELLAR_TRAIL =
            SynchedEntityData.defineId(AbstractArrow.class, EntityDataSerializers.BOOLEAN);

    /**
     * New arrows start without a trail until setStellarTrail(true) is called on them.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void celestemod$defineStellarTrail(SynchedEntityData.Builder builder, CallbackInfo callback) {
        builder.define(celestemod$STELLAR_TRAIL, false);
    }

    @Override
    public boolean celestemod$hasStellarTrail() {
        return ((AbstractArrow) (Object) this).getEntityData().get(celestemod$STELLAR_TRAIL);
    }

    @Override
    public void celestemod$setStellarTrail(boolean enabled) {
        ((AbstractArrow) (Object) this).getEntityData().set(celestemod$STELLAR_TRAIL, enabled);
    }
}
