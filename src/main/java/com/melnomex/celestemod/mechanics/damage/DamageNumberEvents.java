/*
 * Server-side event hooks that turn applied damage into floating damage numbers and remove tagged
 * display armor stands. After damage is applied, the hurt entity's damage-number marker from
 * CelesteDamageContext decides whether the number is shown as critical and whether a critical-hit
 * integration event is raised. Tagged armor stands are cancelled when they join a level and
 * discarded when they tick.
 */
package com.melnomex.celestemod.mechanics.damage;

import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.internal.events.IntegrationEvents;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class DamageNumberEvents {
    private DamageNumberEvents() {
    }

    @SubscribeEvent
    public static void onLivingDamagePost(LivingDamageEvent.Post event) {
        if (event.getEntity().level().isClientSide) return;
        if (!ServerConfig.DEFENSE_SYSTEM.get()) return;
        // Tagged display stands are skipped, so they never produce numbers of their own.
        if (event.getEntity() instanceof ArmorStand display
                && display.getPersistentData().getBoolean(DamageNumberSpawner.TAG)) return;

        // Consumed before the zero-damage check, so a marker for a hit that was fully absorbed is
        // still cleared instead of lingering.
        CelesteDamageContext.DamageNumberMarker marker = CelesteDamageContext.consumeDamageNumber(
                event.getEntity(), event.getSource());
        if (event.getNewDamage() <= 0.0F) return;

        DamageNumberSpawner.spawnDamage(event.getEntity(), event.getNewDamage(),
                marker != null && marker.critical());
        // The integration event fires only for positive damage whose marker matched this source in
        // the current tick.
        if (marker != null && marker.critical()) {
            IntegrationEvents.criticalHit(event.getEntity(), event.getSource(), event.getNewDamage());
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide) return;
        if (event.getEntity() instanceof ArmorStand display
                && display.getPersistentData().getBoolean(DamageNumberSpawner.TAG)) {
            // Cancelling the join and discarding the stand keeps tagged stands loaded from saved
            // chunks out of the world.
            event.setCanceled(true);
            display.discard();
        }
    }

    @SubscribeEvent
    public static void onEntityTickPost(EntityTickEvent.Post event) {
        // No client check here, because tick itself returns early on the client.
        if (event.getEntity() instanceof ArmorStand display
                && display.getPersistentData().getBoolean(DamageNumberSpawner.TAG)) {
            DamageNumberSpawner.tick(display);
        }
    }
}
