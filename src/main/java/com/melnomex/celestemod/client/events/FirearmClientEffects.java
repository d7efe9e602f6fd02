/*
 * Advances FirearmFeedbackState and FirearmShotEffects once per client tick and, after the GUI is
 * drawn, paints a four-bar crosshair whose gap and opacity follow the feedback state.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.network.FirearmFeedbackState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class FirearmClientEffects {
    private static final int CROSSHAIR_COLOR = 0xD8FFD07A;

    private FirearmClientEffects() {}

    @SubscribeEvent public static void onClientTick(ClientTickEvent.Post event) {
        // Both states are ticked together on the post-tick event, so the next frame reads updated
        // bloom and opacity.
        FirearmFeedbackState.tick(); FirearmShotEffects.tick();
    }

    @SubscribeEvent public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        // Nothing draws with no player, with the GUI hidden, or once opacity is at or below 0.01.
        if (client.player == null || client.options.hideGui || FirearmFeedbackState.opacity() <= 0.01F) return;
        GuiGraphics graphics = event.getGuiGraphics();
        int cx = graphics.guiWidth() / 2;
        int cy = graphics.guiHeight() / 2;
        // Example: bloom 2.3 rounds up to 3, giving a 7-pixel gap from center.
        int gap = 4 + Mth.ceil(FirearmFeedbackState.bloom());
        // Opacity 0.5 gives alpha 108; the clamp caps it at 216.
        int alpha = Mth.clamp((int) (FirearmFeedbackState.opacity() * 216.0F), 0, 216);
        int color = (alpha << 24) | 0x00FFD07A;
        // Each bar is 2 by 2 pixels, set gap pixels from center; this one sits above center, and
        // the next three go below, left and right.
        graphics.fill(cx - 1, cy - gap - 2, cx + 1, cy - gap, color);
        graphics.fill(cx - 1, cy + gap, cx + 1, cy + gap + 2, color);
        graphics.fill(cx - gap - 2, cy - 1, cx - gap, cy + 1, color);
        graphics.fill(cx + gap, cy - 1, cx + gap + 2, cy + 1, color);
    }
}
