/*
 * Each tick, an entity with the Shimmering effect loses collision physics and has its air supply
 * refilled to 300. A flag records that this code forced noPhysics.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    @Unique private boolean celeste$forcedNoPhysics;

    @Inject(method = "tick", at = @At("HEAD"))
    private void celeste$manageShimmeringPhysics(CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (entity.hasEffect(CelesteEffects.SHIMMERING)) {
            entity.noPhysics = true;
            entity.setAirSupply(300);
            celeste$forcedNoPhysics = true;
        } else if (celeste$forcedNoPhysics) {
            entity.noPhysics = false;
            celeste$forcedNoPhysics = false;
        }
    }
}
