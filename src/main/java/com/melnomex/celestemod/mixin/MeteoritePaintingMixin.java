/*
 * Replaces the vanilla drop and pick-block results for paintings that MeteoritePainting marks as
 * exclusive, and leaves every other painting to vanilla. Both paths hand out the stack built by
 * MeteoritePainting.createStack.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.mechanics.meteor.MeteoritePainting;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Makes exclusive meteorite paintings drop and pick as their own item stack. */
@Mixin(Painting.class)
public abstract class MeteoritePaintingMixin {
    @Inject(method = "dropItem", at = @At("HEAD"), cancellable = true)
    private void celeste$dropExclusivePainting(Entity breaker, CallbackInfo ci) {
        Painting painting = (Painting) (Object) this;
        if (!MeteoritePainting.isExclusive(painting)) {
            return;
        }
        // With entity drops turned off, no sound plays and nothing spawns, but the cancel below
        // still suppresses vanilla's drop.
        if (painting.level().getGameRules().getBoolean(GameRules.RULE_DOENTITYDROPS)) {
            painting.playSound(SoundEvents.PAINTING_BREAK, 1.0F, 1.0F);
            // Non-player breakers, and players without infinite materials, get the exclusive
            // stack. A player with infinite materials hears only the break sound.
            if (!(breaker instanceof Player player) || !player.hasInfiniteMaterials()) {
                painting.spawnAtLocation(MeteoritePainting.createStack(painting.registryAccess()));
            }
        }
        // Cancelling for every exclusive painting stops vanilla from also dropping a plain
        // painting item.
        ci.cancel();
    }

    @Inject(method = "getPickResult", at = @At("HEAD"), cancellable = true)
    private void celeste$pickExclusivePainting(CallbackInfoReturnable<ItemStack> cir) {
        Painting painting = (Painting) (Object) this;
        if (MeteoritePainting.isExclusive(painting)) {
            cir.setReturnValue(MeteoritePainting.createStack(painting.registryAccess()));
        }
    }
}
