/*
 * Adds parry-related and visual hooks to every entity. It exposes the raw bounding box field
 * through ContactBoundingBoxAccess and forces the fire animation for entities that ArrowVisuals
 * selects. It also widens the server-side boxes of living entities while a player's kick window
 * targets them, and stops fire from being extended on a player during a parry window.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.handlers.ParryHandler;
import com.melnomex.celestemod.mechanics.mobs.ContactBoundingBoxAccess;
import com.melnomex.celestemod.mechanics.visual.ArrowVisuals;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public class EntityMixin implements ContactBoundingBoxAccess {

    @Shadow
    private AABB bb;

    /**
     * Returns the stored field directly and bypasses the getBoundingBox injection below, so
     * callers get the unexpanded box.
     */
    @Override
    public AABB celeste$getContactBodyBox() {
        return this.bb;
    }

    @Inject(method = "displayFireAnimation", at = @At("HEAD"), cancellable = true)
    private void celeste$displayFlamingArrowFire(CallbackInfoReturnable<Boolean> callbackInfo) {
        // Only ever forces true. Otherwise vanilla's own result stands.
        if (ArrowVisuals.shouldDisplayFire((Entity) (Object) this)) {
            callbackInfo.setReturnValue(true);
        }
    }

    @Inject(method = "getBoundingBox", at = @At("RETURN"), cancellable = true)
    private void celeste$expandKickComboHitbox(CallbackInfoReturnable<AABB> callbackInfo) {
        Entity entity = (Entity) (Object) this;
        if (!(entity instanceof LivingEntity) || entity.level().isClientSide)
            return;
        AABB box = callbackInfo.getReturnValue();
        if (box == null)
            return;
        // Scans every player in the level on each bounding box call. The first player whose kick
        // window covers this entity inflates the box by 0.30 on every side, so a box 0.6 wide
        // becomes 1.2 wide.
        for (ServerPlayer player : entity.level().players().stream()
                .filter(ServerPlayer.class::isInstance)
                .map(ServerPlayer.class::cast)
                .toList()) {
            if (ParryHandler.isKickWindowActive(player, entity)) {
                callbackInfo.setReturnValue(box.inflate(0.30D));
                return;
            }
        }
    }

    @Inject(method = "setRemainingFireTicks", at = @At("HEAD"), cancellable = true)
    private void celeste$blockFireDuringParry(int ticks, CallbackInfo callbackInfo) {
        // Only increases are cancelled, so lowering or clearing the fire timer still works during
        // a parry.
        if ((Entity) (Object) this instanceof ServerPlayer player
                && ticks > player.getRemainingFireTicks()
                && ParryHandler.isParryWindowActive(player))
            callbackInfo.cancel();
    }
}
