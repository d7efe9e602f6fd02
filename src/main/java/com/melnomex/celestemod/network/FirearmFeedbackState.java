/*
 * Static crosshair feedback state: a bloom amount and an opacity. onShot raises them, and each
 * tick call decays them.
 */
package com.melnomex.celestemod.network;

import net.minecraft.util.Mth;

public final class FirearmFeedbackState {
    private static float bloom;
    private static float opacity;

    private FirearmFeedbackState() {
    }

    public static void onShot(float crosshairBloom) {
        // The larger of the current bloom and the incoming value, clamped to 0 to 18, is kept, so
        // a smaller shot never shrinks an existing bloom.
        bloom = Math.max(bloom, Mth.clamp(crosshairBloom, 0.0F, 18.0F));
        opacity = 1.0F;
    }

    /**
     * Bloom is multiplied by 0.76 each tick, so 10 becomes 7.6 and is set to 0 once it falls below
     * 0.05. Opacity drops by 0.1 per tick and reaches 0 after ten ticks.
     */
    public static void tick() {
        bloom *= 0.76F;
        opacity = Math.max(0.0F, opacity - 0.1F);
        if (bloom < 0.05F) bloom = 0.0F;
    }

    public static float bloom() {
        return bloom;
    }

    public static float opacity() {
        return opacity;
    }
}
