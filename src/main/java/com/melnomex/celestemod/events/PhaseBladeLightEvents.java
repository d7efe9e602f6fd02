/*
 * Keeps a temporary colored light at a server player's block position while a phase blade is held
 * in either hand. The light is keyed by an owner built from the PHASE_BLADE source and the
 * player's UUID. Without a blade, that owner's light is released on every tick if the level has a
 * light store. With a blade, position, level and color are pushed every 10 ticks.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.items.custom.PhaseBladeItem;
import com.melnomex.celestemod.mechanics.light.TemporaryLightColor;
import com.melnomex.celestemod.mechanics.light.TemporaryLights;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class PhaseBladeLightEvents {
    /**
     * Light level passed to TemporaryLights.update for the held blade.
     */
    private static final int HELD_LIGHT_LEVEL = 5;

    private PhaseBladeLightEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        boolean holdingBlade = player.getMainHandItem().getItem() instanceof PhaseBladeItem
                || player.getOffhandItem().getItem() instanceof PhaseBladeItem;
        TemporaryLights.Owner owner = new TemporaryLights.Owner(TemporaryLights.Source.PHASE_BLADE, player.getUUID());

        if (!holdingBlade) {
            // Release runs on every blade-less tick, not on the 10-tick cadence, so the light goes
            // out on the first tick the blade leaves both hands; a null store means there is
            // nothing to release.
            TemporaryLights lights = TemporaryLights.getIfPresent(player.serverLevel());
            if (lights != null)
                lights.release(player.serverLevel(), owner);
            return;
        }

        // The held light is refreshed every 10 ticks.
        if (player.tickCount % 10 != 0)
            return;

        // The main hand wins when both hands hold a blade, so with two blades of different colors
        // the main-hand blade's color is used; the color also takes the game time, so it can
        // change between refreshes.
        ItemStack heldStack = player.getMainHandItem().getItem() instanceof PhaseBladeItem
                ? player.getMainHandItem()
                : player.getOffhandItem();
        PhaseBladeItem blade = (PhaseBladeItem) heldStack.getItem();

        TemporaryLights.get(player.serverLevel()).update(
                player.serverLevel(),
                owner,
                player.blockPosition(),
                HELD_LIGHT_LEVEL,
                TemporaryLightColor.forBlade(blade.color(), player.level().getGameTime()));
    }
}
