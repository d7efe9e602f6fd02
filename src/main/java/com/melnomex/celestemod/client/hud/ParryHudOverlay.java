/*
 * Holds client-side parry cooldown state in static fields and draws it as a 16-pixel icon beside
 * the hotbar that fills from the bottom as the cooldown runs. The public event methods take a
 * duration and a remaining time in milliseconds and store the end time on a clock that excludes
 * pause time. success, combo and fall also set a 650 ms feedback deadline. tick plays a sound once
 * per cooldown when it ends, and reset clears all state, including pause accounting.
 */
package com.melnomex.celestemod.client.hud;

import com.melnomex.celestemod.sounds.ModSounds;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class ParryHudOverlay {
    private static final ResourceLocation READY_TEXTURE = texture("cooldown_parry.png");
    private static final ResourceLocation EMPTY_TEXTURE = texture("cooldown_parry_empty.png");
    private static final ResourceLocation CHARGING_TEXTURE = texture("cooldown_parry_charging.png");
    private static final int ICON_SIZE = 16;
    private static final long FEEDBACK_FLASH_MS = 650L;

    /**
     * Zero means no cooldown has been set since reset. Otherwise it is compared against clockNow,
     * not wall time.
     */
    private static long cooldownEndMs;
    private static long cooldownDurationMs;
    private static long successUntilMs;
    private static long comboUntilMs;
    private static long fallUntilMs;
    private static long readyUntilMs;
    private static boolean readySoundPlayed;

    /**
     * Wall-clock time when the current pause started, or -1 when running.
     */
    private static long pauseStartedMs = -1L;
    private static long pausedDurationMs;

    private ParryHudOverlay() {}

    /**
     * Only this entry point re-arms the finish sound, so cooldowns updated by the other events do
     * not replay it.
     */
    public static void startConfirmed(int durationMs, int remainingMs) {
        long now = clockNow();
        // Negative inputs clamp to 0, which makes the cooldown already ended.
        cooldownDurationMs = Math.max(0L, durationMs);
        cooldownEndMs = now + Math.max(0L, remainingMs);
        readySoundPlayed = false;
    }

    public static void success(int durationMs, int remainingMs) {
        updateCooldown(durationMs, remainingMs);
        successUntilMs = clockNow() + FEEDBACK_FLASH_MS;
    }

    public static void combo(int durationMs, int remainingMs) {
        updateCooldown(durationMs, remainingMs);
        comboUntilMs = clockNow() + FEEDBACK_FLASH_MS;
    }

    public static void fall(int durationMs, int remainingMs) {
        updateCooldown(durationMs, remainingMs);
        fallUntilMs = clockNow() + FEEDBACK_FLASH_MS;
    }

    public static void windowClosed(int durationMs, int remainingMs) {
        updateCooldown(durationMs, remainingMs);
    }

    private static void updateCooldown(int durationMs, int remainingMs) {
        cooldownDurationMs = Math.max(0L, durationMs);
        cooldownEndMs = clockNow() + Math.max(0L, remainingMs);
    }

    public static void reset() {
        cooldownEndMs = 0L;
        cooldownDurationMs = 0L;
        successUntilMs = 0L;
        comboUntilMs = 0L;
        fallUntilMs = 0L;
        readyUntilMs = 0L;
        readySoundPlayed = false;
        pauseStartedMs = -1L;
        pausedDurationMs = 0L;
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.player.isSpectator()) return;
        long now = clockNow();
        // The cooldownEndMs > 0 check keeps a reset state from playing the sound.
        if (!readySoundPlayed && cooldownEndMs > 0L && cooldownEndMs <= now) {
            readySoundPlayed = true;
            readyUntilMs = now + 1_000L;
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    ModSounds.COOLDOWN_CHARGE_FINISH.get(),
                    0.7F + ThreadLocalRandom.current().nextFloat() * 0.6F
            ));
        }
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.player.isSpectator() || minecraft.options.hideGui) return;

        // The icon is centered 100 pixels right of screen center and sits 4 pixels above the
        // bottom edge.
        int x = graphics.guiWidth() / 2 + 100 - ICON_SIZE / 2;
        int y = graphics.guiHeight() - ICON_SIZE - 4;
        long now = clockNow();
        long remaining = Math.max(0L, cooldownEndMs - now);
        if (remaining <= 0L) {
            graphics.blit(READY_TEXTURE, x, y, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        } else {
            graphics.blit(EMPTY_TEXTURE, x, y, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
            // For example, duration 2000 and remaining 500 give charge 0.75. filledHeight is then
            // 12, drawn from texture row 4 to the bottom. A zero duration avoids dividing by zero
            // by showing no charge.
            float charge = cooldownDurationMs <= 0L
                    ? 0.0F
                    : Mth.clamp(1.0F - remaining / (float) cooldownDurationMs, 0.0F, 1.0F);
            int filledHeight = Mth.clamp(Mth.ceil(ICON_SIZE * charge), 0, ICON_SIZE);
            if (filledHeight > 0) {
                graphics.blit(
                        CHARGING_TEXTURE,
                        x,
                        y + ICON_SIZE - filledHeight,
                        0,
                        ICON_SIZE - filledHeight,
                        ICON_SIZE,
                        filledHeight,
                        ICON_SIZE,
                        ICON_SIZE
                );
            }
        }
    }

    /**
     * True after reset, since an end time of 0 is never after the current clock.
     */
    public static boolean isAvailable() {
        return cooldownEndMs <= clockNow();
    }

    /**
     * Current clock with all pause time subtracted.
     */
    private static long clockNow() {
        // Pause accounting advances only when this runs. A pause start is recorded only by a call
        // made while paused. For example, a pause seen at 1000 and a call after resuming at 4000
        // adds 3000, so the clock then runs 3000 behind wall time.
        long wallNow = System.currentTimeMillis();
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.isPaused()) {
            if (pauseStartedMs < 0L) pauseStartedMs = wallNow;
        } else if (pauseStartedMs >= 0L) {
            pausedDurationMs += wallNow - pauseStartedMs;
            pauseStartedMs = -1L;
        }
        // During an ongoing pause the result stays fixed at the pause-start value, so cooldowns do
        // not run out while paused.
        long activePause = pauseStartedMs >= 0L ? wallNow - pauseStartedMs : 0L;
        return wallNow - pausedDurationMs - activePause;
    }

    private static ResourceLocation texture(String file) {
        return ResourceLocation.fromNamespaceAndPath("celestemod", "textures/gui/" + file);
    }
}
