/*
 * Adds a synchronized integer to every arrow that records which visual kind it shows, so a kind
 * set on the server reaches clients through the entity data tracker. Both the getter and the
 * setter pass the value through ArrowVisuals.validKind, so an out-of-range kind is normalized
 * before it is stored or used.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.mechanics.visual.ArrowVisualSource;
import com.melnomex.celestemod.mechanics.visual.ArrowVisuals;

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
public abstract class AbstractArrowElementalVisualMixin implements ArrowVisualSource {
    /**
     * Registered against AbstractArrow, so every arrow subclass carries this slot.
     */
    @Unique
    private static final EntityDataAccessor<Integer> celestemod$ARROW_VISUAL =
            SynchedEntityData.defineId(AbstractArrow.class, EntityDataSerializers.INT);

    /**
     * Gives the new slot its starting value, so a freshly created arrow reports kind 0 until
     * something sets it.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void celestemod$defineArrowVisual(SynchedEntityData.Builder builder, CallbackInfo callback) {
        builder.define(celestemod$ARROW_VISUAL, 0);
    }

    @Override
    public int celestemod$getArrowVisual() {
        // validKind is applied on read as well as write, so whatever integer a client receives,
        // callers still get a valid kind.
        return ArrowVisuals.validKind(((AbstractArrow) (Object) this).getEntityData().get(celestemod$ARROW_VISUAL));
    }

    @Override
    public void celestemod$setArrowVisual(int kind) {
        ((AbstractArrow) (Object) this).getEntityData().set(celestemod$ARROW_VISUAL, ArrowVisuals.validKind(kind));
    }
}
