/*
 * Emits StellarTrails particles along the segment each flagged arrow or item entity moved during
 * the last client tick.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.mechanics.visual.StellarTrailSource;
import com.melnomex.celestemod.mechanics.visual.StellarTrails;
import com.melnomex.celestemod.mixin.AbstractArrowAccessor;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Emits client stellar trail particles for flagged arrows and item entities. */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class ClientStellarTrailEvents {
    private ClientStellarTrailEvents() {}

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        // The flag comes from the StellarTrailSource interface; entities without it, or with it
        // unset, never emit.
        if (!entity.level().isClientSide || entity.isRemoved() || entity.onGround()
                || !(entity instanceof StellarTrailSource source) || !source.celestemod$hasStellarTrail()) return;

        // Arrows stop emitting once stuck in a block; item entities stop only through the onGround
        // check, and every other flagged type returns here.
        if (entity instanceof AbstractArrow arrow) {
            if (((AbstractArrowAccessor) arrow).celestemod$isInGround()) return;
        } else if (!(entity instanceof ItemEntity)) {
            return;
        }

        // Trail from the previous tick's position to the current one.
        StellarTrails.emit(entity.level(),
                new Vec3(entity.xo, entity.yo, entity.zo), entity.position());
    }
}
