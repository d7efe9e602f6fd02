package com.melnomex.celestemod.events;

import com.melnomex.celestemod.mechanics.visual.ArrowVisualSource;
import com.melnomex.celestemod.mechanics.visual.ArrowVisuals;

import net.minecraft.world.entity.projectile.AbstractArrow;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Tags every arrow entering a server level with a visual kind derived from its ammo item.
 */
@EventBusSubscriber(modid = "celestemod")
public final class ArrowVisualEvents {
    private ArrowVisualEvents() {}

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Runs each time an arrow joins a server level, including after reloads, so the kind is
        // recomputed every time.
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        // The base kind comes from the ammo item the arrow was fired from.
        int kind = ArrowVisuals.kindForAmmo(arrow.getPickupItemStackOrigin());
        // Jester arrows override the ammo-based visual.
        if (arrow.getPersistentData().getBoolean("CelesteJesterArrow")) kind = ArrowVisuals.JESTER;
        ((ArrowVisualSource) arrow).celestemod$setArrowVisual(kind);
    }
}
