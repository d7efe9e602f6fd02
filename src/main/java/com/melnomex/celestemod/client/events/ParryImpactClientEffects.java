/*
 * Plays a short full-screen post-processing shader when trigger is called. On each client tick it
 * sets the shader's Time and Intensity uniforms until 190 ms have passed, then shuts the shader
 * down. ownsShader marks that this class loaded or adopted the current effect; if another effect
 * replaces it, tracking stops and the other effect is left alone.
 */
package com.melnomex.celestemod.client.events;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Client-only feedback for a recognized lethal-hit parry. */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class ParryImpactClientEffects {
    private static final ResourceLocation SHADER = ResourceLocation.fromNamespaceAndPath("celestemod", "shaders/post/lethal_parry.json");
    private static final String SHADER_NAME = SHADER.toString();
    private static final long DURATION_MS = 190L;
    private static long startedAt;
    private static long endsAt;
    private static boolean ownsShader;

    private ParryImpactClientEffects() {}

    public static void trigger() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.gameRenderer == null) return;
        // A repeated trigger during the flash restarts the timing from now.
        startedAt = System.currentTimeMillis();
        endsAt = startedAt + DURATION_MS;

        // Only take over the post effect slot when it is free or already holds this shader.
        PostChain current = mc.gameRenderer.currentEffect();
        if (current == null || SHADER_NAME.equals(current.getName())) {
            // Loads only when no effect is active, so re-triggering while this shader is running
            // does not reload it.
            if (!SHADER_NAME.equals(current == null ? null : current.getName())) mc.gameRenderer.loadEffect(SHADER);
            ownsShader = true;
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!ownsShader) return;

        PostChain current = mc.gameRenderer.currentEffect();
        // If another effect has taken the slot, ownership is dropped and that effect keeps
        // running.
        if (current == null || !SHADER_NAME.equals(current.getName())) {
            ownsShader = false;
            return;
        }

        long now = System.currentTimeMillis();
        if (now >= endsAt) {
            // Reached only while the current chain is still this shader, as checked above.
            mc.gameRenderer.shutdownEffect();
            ownsShader = false;
            return;
        }
        float progress = (now - startedAt) / (float) DURATION_MS;
        // Uniforms change once per client tick. Intensity rises linearly over the first quarter
        // and then falls to 0; at 95 ms, progress is 0.5 and intensity is 1 - 0.25/0.75 ≈ 0.667.
        float intensity = progress < 0.25F ? progress / 0.25F : 1F - (progress - 0.25F) / 0.75F;
        current.setUniform("Time", progress);
        current.setUniform("Intensity", Math.max(0F, intensity));
    }
}
