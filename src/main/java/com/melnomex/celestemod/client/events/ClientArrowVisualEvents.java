/*
 * For arrows still in flight that carry an elemental visual id, draws one trail segment each
 * client tick from last tick's position to the current one through ElementalArrowVisuals. Entities
 * on the server side, removed, on the ground, stuck in a block or lacking ArrowVisualSource are
 * skipped first.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.mechanics.visual.ArrowVisualSource;
import com.melnomex.celestemod.mechanics.visual.ArrowVisuals;
import com.melnomex.celestemod.mechanics.visual.ElementalArrowVisuals;
import com.melnomex.celestemod.mixin.AbstractArrowAccessor;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Produces a short-lived, client-only elemental trail for flying arrows. */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class ClientArrowVisualEvents {
    private ClientArrowVisualEvents() {}

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        // The arrow pattern binds before the accessor cast, so the cast is reached only for
        // arrows.
        if (!entity.level().isClientSide || entity.isRemoved() || entity.onGround()
                || !(entity instanceof AbstractArrow arrow)
                || ((AbstractArrowAccessor) arrow).celestemod$isInGround()
                || !(entity instanceof ArrowVisualSource visual)) return;

        int element = visual.celestemod$getArrowVisual();
        // Only ids from FLAMING through HELLFIRE inclusive draw a trail; any other value returns
        // here.
        if (element < ArrowVisuals.FLAMING || element > ArrowVisuals.HELLFIRE) return;
        // Element 1 leaves no trail while the arrow is in water.
        if (element == ArrowVisuals.FLAMING && arrow.isInWaterOrBubble()) return;

        Vec3 previous = new Vec3(entity.xo, entity.yo, entity.zo);
        Vec3 position = entity.position();
        // A squared threshold of 1.0E-8 means movement under 0.0001 blocks draws nothing, so an
        // arrow that has stopped leaves no trail.
        if (position.distanceToSqr(previous) <= 1.0E-8) return;
        ElementalArrowVisuals.trail(entity.level(), previous, position, element);
    }
}
