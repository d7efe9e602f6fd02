/*
 * Adds a short recoil to the client camera after a local parry impact, when the parry camera
 * effects option is on. It runs after Camera.setup has set the rotation and adds an offset on top
 * of it that fades with a cubic curve over 250 ms.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.client.ParryFeedbackClient;
import com.melnomex.celestemod.config.ClientConfig;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin {
    @Shadow private float xRot;
    @Shadow private float yRot;
    @Shadow protected abstract void setRotation(float yRot, float xRot);

    @Inject(method = "setup", at = @At("TAIL"))
    private void celeste$applyParryCameraRecoil(BlockGetter area, Entity focusedEntity, boolean thirdPerson, boolean inverseView, float partialTick, CallbackInfo callbackInfo) {
        if (!ClientConfig.PARRY_CAMERA_EFFECTS.get())
            return;
        long elapsed = ParryFeedbackClient.localImpactAgeMs();
        if (elapsed >= 250L)
            return;
        // Cubic ease-out: fade is 1 at 0 ms and 0.125 at 125 ms, and it reaches 0 at 250 ms.
        float fade = (float) Math.pow(1.0D - elapsed / 250.0D, 3.0D);
        // A fall impact only tilts the pitch, by up to 2.5 degrees. Other impacts move yaw and
        // pitch together around a circle.
        if (ParryFeedbackClient.localImpactWasFall()) {
            setRotation(yRot, xRot + 2.5F * fade);
        } else {
            // The age is read again here. The angle advances 0.017 radians per ms, so at 100 ms it
            // is 1.7 rad, and the kick follows a circle of radius 1.8 times fade.
            double angle = ParryFeedbackClient.localImpactAgeMs() * 0.017D % (Math.PI * 2.0D);
            float yawKick = (float) Math.cos(angle) * 1.8F * fade;
            float pitchKick = (float) Math.sin(angle) * 1.8F * fade;
            setRotation(yRot + yawKick, xRot + pitchKick);
        }
    }
}
