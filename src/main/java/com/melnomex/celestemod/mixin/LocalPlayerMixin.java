/*
 * At the start of each client movement step, a local player with the Shimmering effect has their
 * input read. A local flag records whether any of the four directional keys is held.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public class LocalPlayerMixin {

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void celeste$checkShimmeringInput(CallbackInfo ci) {
        LocalPlayer player = (LocalPlayer) (Object) this;

        if (player.hasEffect(CelesteEffects.SHIMMERING)) {
            boolean pressedMovement = player.input.up || player.input.down
                    || player.input.left || player.input.right;
        }
    }
}
