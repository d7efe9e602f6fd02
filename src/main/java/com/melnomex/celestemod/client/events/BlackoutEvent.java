package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Blackout effect that gradually builds fog and darkness over time.
 * Intensity increases while the effect is active and fades when removed.
 */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public class BlackoutEvent {
    private static float blackoutIntensity = 0.0f;
    private static final float FADE_SPEED = 0.02f;

    @SubscribeEvent
    public static void onComputeFogColor(net.neoforged.neoforge.client.event.ViewportEvent.ComputeFogColor event) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        boolean hasBlackout = player.hasEffect(CelesteEffects.BLACKOUT);

        // Fade in and out smoothly
        if (hasBlackout) {
            // Each fog-colour computation moves intensity by 0.02, so a full fade from 0 to 1
            // takes 50 calls.
            if (blackoutIntensity < 1.0f) blackoutIntensity += FADE_SPEED;
        } else {
            if (blackoutIntensity > 0.0f) blackoutIntensity -= FADE_SPEED;
        }

        // Float steps of 0.02 can overshoot 1 or undershoot 0. The clamp keeps intensity in [0,
        // 1].
        blackoutIntensity = net.minecraft.util.Mth.clamp(blackoutIntensity, 0.0f, 1.0f);

        if (blackoutIntensity > 0.0f) {
            // Darken the computed fog color by (1.0 - intensity), keeping its hue.
            float factor = 1.0f - blackoutIntensity;
            event.setRed(event.getRed() * factor);
            event.setGreen(event.getGreen() * factor);
            event.setBlue(event.getBlue() * factor);
        }
    }

    @SubscribeEvent
    public static void onRenderFog(net.neoforged.neoforge.client.event.ViewportEvent.RenderFog event) {
        // This handler only reads intensity, which is set in the fog-colour handler. Fog stays
        // vanilla until that handler raises it above 0.
        if (blackoutIntensity <= 0.0f) return;

        // Far plane distance at full blackout, before the breathing offset
        float maxDepth = 2.5f;

        // Add a slight breathing effect to the fog
        float time = (float) Math.sin(Minecraft.getInstance().player.tickCount * 0.1) * 0.5f + 0.5f;

        // The breathing term runs from 0 to 1, so at full intensity the far plane swings between
        // 2.5 and 3.5 blocks.
        float targetFarPlane = maxDepth + (time * blackoutIntensity);
        float targetNearPlane = 0.0f;

        // Interpolate fog planes so they fade in/out with the blackout intensity
        float newEnd = net.minecraft.util.Mth.lerp(blackoutIntensity, event.getFarPlaneDistance(), targetFarPlane);
        // At intensity 0.5 both planes sit halfway between the vanilla distances and the blackout
        // targets.
        float newStart = net.minecraft.util.Mth.lerp(blackoutIntensity, event.getNearPlaneDistance(), targetNearPlane);

        event.setNearPlaneDistance(newStart);
        event.setFarPlaneDistance(newEnd);
        event.setCanceled(true); // Cancel so the updated planes are applied
    }
}
