/*
 * Briefly widens the client field of view after a local parry impact when parry camera effects are
 * enabled. It adds up to 4 degrees to the vanilla result, fading out cubically over 180 ms.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.client.ParryFeedbackClient;
import com.melnomex.celestemod.config.ClientConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GameRenderer.class)
public abstract class FovMixin {
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void celeste$applyParryFov(Camera camera, float partialTick, boolean changingFov, CallbackInfoReturnable<Double> callbackInfo) {
        if (!ClientConfig.PARRY_CAMERA_EFFECTS.get())
            return;
        long elapsed = ParryFeedbackClient.localImpactAgeMs();
        if (elapsed >= 180L)
            return;
        // At 90 ms, progress is 0.5 and intensity is 0.125, so the FOV gains 0.5 degrees.
        float progress = elapsed / 180.0F;
        float intensity = (float) Math.pow(1.0D - progress, 3.0D);
        callbackInfo.setReturnValue(callbackInfo.getReturnValue() + 4.0D * intensity);
    }
}
