/*
 * On every client tick, the local player's MUGEN effect sets two shared levels, intensity and
 * glitch. These come from how many ticks of an assumed 300-tick run have elapsed, and are pushed
 * as uniforms into this mod's post-processing shader. Once the effect is gone, both levels decay
 * each tick until the shader is shut down. The GUI render handler reads the same two static fields
 * to draw its overlay, so the overlay fades out together with the shader. shaderLoadFailed stops
 * any further load attempts after the first failed one.
 */
package com.melnomex.celestemod.client.events;

import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Client-only presentation for Tesseract: a post-processing shader driven by the effect's age and a
 * glitch overlay of failure blocks and chromatic edge bursts drawn over the GUI.
 */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class TesseractClientEffects {
    private static final ResourceLocation TESSERACT_SHADER =
            ResourceLocation.fromNamespaceAndPath("celestemod", "shaders/post/tesseract.json");
    /**
     * This name is compared with PostChain.getName to tell this shader apart from any other post
     * effect that may be active.
     */
    private static final String TESSERACT_SHADER_NAME = TESSERACT_SHADER.toString();
    /**
     * The age is this value minus the remaining duration: 280 ticks left gives age 20. An effect
     * longer than 300 ticks gives a negative age, which is clamped to 0 and so stays in the
     * opening phase.
     */
    private static final int EFFECT_DURATION_TICKS = 300;

    /**
     * Both levels stay within 0 to 1. They are written on ticks and read on GUI renders.
     */
    private static float intensity;
    private static float glitch;
    /**
     * Nothing in this class resets this flag, so after one failed load the shader is not tried
     * again while the game runs.
     */
    private static boolean shaderLoadFailed;

    private TesseractClientEffects() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        MobEffectInstance tesseract = player == null ? null : player.getEffect(CelesteEffects.MUGEN);
        if (tesseract != null) {
            int age = Math.max(0, EFFECT_DURATION_TICKS - tesseract.getDuration());
            intensity = chainIntensity(age);
            glitch = chainGlitch(age);
            // With the shader disabled, intensity and glitch are still updated, so the GUI overlay
            // can still draw.
            if (ClientConfig.TESSERACT_SHADER.get()) {
                ensureShaderLoaded(minecraft);
                updateShaderUniforms(minecraft);
            } else {
                shutdownTesseractShader(minecraft);
            }
            return;
        }

        // Starting from 1.0, intensity reaches 0 after 13 ticks (1 / 0.08 = 12.5) and glitch after
        // 9 ticks.
        intensity = Math.max(0.0F, intensity - 0.08F);
        glitch = Math.max(0.0F, glitch - 0.12F);
        if (intensity <= 0.001F) {
            shutdownTesseractShader(minecraft);
        } else {
            // While fading, only the uniforms are updated; the shader is not reloaded if something
            // else replaced it.
            updateShaderUniforms(minecraft);
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // The overlay has its own config switch and does not depend on the shader setting.
        if (intensity <= 0.001F || !ClientConfig.TESSERACT_OVERLAY.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Adding the partial tick gives a fractional time, so the bands and tear line move
        // smoothly between ticks.
        float time = player.tickCount + partial;

        renderFailureBlocks(graphics, width, height, time);
        renderChromaticEdgeBursts(graphics, width, height, time);
    }

    private static void ensureShaderLoaded(Minecraft minecraft) {
        if (shaderLoadFailed || isTesseractShaderActive(minecraft)) {
            return;
        }

        minecraft.gameRenderer.loadEffect(TESSERACT_SHADER);
        // loadEffect can leave a different effect or none at all, so success is checked by looking
        // up the active effect's name.
        shaderLoadFailed = !isTesseractShaderActive(minecraft);
    }

    private static void updateShaderUniforms(Minecraft minecraft) {
        PostChain effect = minecraft.gameRenderer.currentEffect();
        // This check keeps the uniforms from being written into a post effect that belongs to
        // vanilla or another mod.
        if (effect == null || !TESSERACT_SHADER_NAME.equals(effect.getName())) {
            return;
        }
        effect.setUniform("Intensity", intensity);
        effect.setUniform("Glitch", glitch);
    }

    private static void shutdownTesseractShader(Minecraft minecraft) {
        // The shutdown only happens when the active effect is this shader, so other post effects
        // are left running.
        if (isTesseractShaderActive(minecraft)) {
            minecraft.gameRenderer.shutdownEffect();
        }
    }

    private static boolean isTesseractShaderActive(Minecraft minecraft) {
        PostChain effect = minecraft.gameRenderer.currentEffect();
        return effect != null && TESSERACT_SHADER_NAME.equals(effect.getName());
    }

    /**
     * Ages 0 to 3 give 0.45. Ages 4 to 11 flicker between 1.0 on even ages and 0.62 on odd ones.
     * Ages 12 to 33 rise by 1/6 every 4 ticks: age 16 gives 0.787, and age 24 gives 1.12, which is
     * clamped to 1.0. After that, a sine pulse of 0.96 ± 0.05 is clipped to at most 1.0.
     */
    private static float chainIntensity(int age) {
        if (age < 4) {
            return 0.45F;
        }
        if (age < 12) {
            return age % 2 == 0 ? 1.0F : 0.62F;
        }
        if (age < 34) {
            float step = (float) Math.floor((age - 12) / 4.0F) / 6.0F;
            return Mth.clamp(0.62F + step, 0.62F, 1.0F);
        }
        float pulse = Mth.sin(age * 0.18F) * 0.05F;
        return Mth.clamp(0.96F + pulse, 0.88F, 1.0F);
    }

    /**
     * An opening ramp falls from 1 at age 0 to 0 at age 32. A periodic term is 0.82 for 7 of every
     * 46 ticks and 0.18 otherwise, and a micro burst adds 0.42 for 3 of every 17 ticks. Age 5
     * gives 0.84375, age 50 gives 0.82, and age 51 gives 1.24, which is clamped to 1.
     */
    private static float chainGlitch(int age) {
        float openingBurst = age < 32 ? 1.0F - age / 32.0F : 0.0F;
        float periodicBurst = Math.floorMod(age, 46) < 7 ? 0.82F : 0.18F;
        float microBurst = Math.floorMod(age, 17) < 3 ? 0.42F : 0.0F;
        return Mth.clamp(Math.max(openingBurst, periodicBurst) + microBurst, 0.0F, 1.0F);
    }

    private static void renderFailureBlocks(GuiGraphics graphics, int width, int height, float time) {
        float strength = intensity * glitch;
        if (strength <= 0.02F) {
            return;
        }

        // The band count runs from 3 to 8. A strength of 0.5 gives 3 + 2 = 5 bands, and a strength
        // of 1 gives 8.
        int bands = 3 + (int) (strength * 5.0F);
        for (int i = 0; i < bands; i++) {
            // The seed mixes the band index with time at a rate that differs per band, so the
            // bands jump to new places at different speeds.
            int seed = i * 53 + (int) (time * (5 + i));
            // floorMod keeps positions non-negative even if seed * 31 overflows, and Math.max(1,
            // ...) avoids a zero modulus on an empty GUI.
            int y = Math.floorMod(seed * 31, Math.max(1, height));
            int x = Math.floorMod(seed * 17, Math.max(1, width));
            int bandWidth = Math.max(22, width / (5 + (i % 4)));
            int bandHeight = 3 + Math.floorMod(seed, 18);
            // Before scaling by strength, alpha ranges from 18 to 59.
            int alpha = (int) ((18 + Math.floorMod(seed, 42)) * strength);
            int color = Math.floorMod(seed, 5) == 0
                    ? argb(alpha, 255, 255, 255)
                    : argb(alpha, 80, 74, 92);
            graphics.fill(x, y, Math.min(width, x + bandWidth), Math.min(height, y + bandHeight), color);

            // Bands with an even seed get 1 px magenta and cyan fringes, shifted 4 px left and
            // right. Every fill is clipped at the right and bottom edges.
            if ((seed & 1) == 0) {
                graphics.fill(Math.max(0, x - 4), y, Math.min(width, x + bandWidth - 4), Math.min(height, y + 1), argb((int) (90 * strength), 255, 48, 184));
                graphics.fill(Math.min(width, x + 4), y + 1, Math.min(width, x + bandWidth + 4), Math.min(height, y + 2), argb((int) (74 * strength), 64, 224, 255));
            }
        }
    }

    private static void renderChromaticEdgeBursts(GuiGraphics graphics, int width, int height, float time) {
        // The 0.35 floor keeps the borders visible even when glitch is 0. For example, intensity 1
        // and glitch 0 give alpha 18 and a 2 px border.
        float strength = intensity * (0.35F + glitch * 0.65F);
        int edgeAlpha = (int) (52 * strength);
        int border = Math.max(2, (int) (5 * strength));
        graphics.fill(0, 0, width, border, argb(edgeAlpha, 255, 36, 190));
        graphics.fill(0, height - border, width, height, argb(edgeAlpha, 42, 220, 255));
        graphics.fill(0, 0, border, height, argb(edgeAlpha, 255, 36, 190));
        graphics.fill(width - border, 0, width, height, argb(edgeAlpha, 42, 220, 255));

        // After the opening ramp, glitch sits at 0.18 between bursts, so the tear line only shows
        // during periodic or micro bursts.
        if (glitch < 0.35F) {
            return;
        }

        // The tear line moves down 19 px per tick and wraps at the bottom of the GUI.
        int tearY = Math.floorMod((int) (time * 19.0F), Math.max(1, height));
        int tearAlpha = (int) (110 * intensity * glitch);
        graphics.fill(0, tearY, width, Math.min(height, tearY + 2), argb(tearAlpha, 255, 0, 156));
        graphics.fill(0, Math.min(height, tearY + 2), width, Math.min(height, tearY + 3), argb((int) (tearAlpha * 0.75F), 0, 220, 255));
    }

    /**
     * Each channel is clamped before shifting, so an out-of-range value cannot spill into the
     * neighbouring channel. An alpha of 255 makes the packed int negative, which is still a valid
     * ARGB value.
     */
    private static int argb(int alpha, int red, int green, int blue) {
        return (Mth.clamp(alpha, 0, 255) << 24)
                | (Mth.clamp(red, 0, 255) << 16)
                | (Mth.clamp(green, 0, 255) << 8)
                | Mth.clamp(blue, 0, 255);
    }
}
