/*
 * Adds a synchronized boolean to dropped item entities that marks whether they draw a stellar
 * trail, like the arrow flag. The flag lives in entity data, so a value set on the server reaches
 * clients.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.mechanics.visual.StellarTrailSource;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityStellarTrailMixin implements StellarTrailSource {
    /**
     * Keyed to ItemEntity with its own id, separate from the arrow flag of the same name.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> celestemod$STELLAR_TRAIL =
            SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Dropped items start with the trail off.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void celestemod$defineStellarTrail(SynchedEntityData.Builder builder, CallbackInfo callback) {
        builder.define(celestemod$STELLAR_TRAIL, false);
    }

    @Override
    public boolean celestemod$hasStellarTrail() {
        // On a client, this returns the last value received from the server.
        return ((ItemEntity) (Object) this).getEntityData().get(celestemod$STELLAR_TRAIL);
    }

    @Override
    public void celestemod$setStellarTrail(boolean enabled) {
        ((ItemEntity) (Object) this).getEntityData().set(celestemod$STELLAR_TRAIL, enabled);
    }
}
