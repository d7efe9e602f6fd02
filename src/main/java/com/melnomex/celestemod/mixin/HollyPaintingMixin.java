/*
 * Makes paintings that HollyDecoration identifies as holly drop and pick the holly item instead of
 * a painting. Both hooks run at the head and replace vanilla only for holly, so other paintings
 * are untouched.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.mechanics.decoration.HollyDecoration;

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

@Mixin(Painting.class)
public abstract class HollyPaintingMixin {
    @Inject(method = "dropItem", at = @At("HEAD"), cancellable = true)
    private void celeste$dropHolly(Entity breaker, CallbackInfo ci) {
        Painting painting = (Painting) (Object) this;
        if (!HollyDecoration.isHolly(painting))
            return;
        // Honors the entity-drops game rule. With it off, the holly breaks with no sound and no
        // drop.
        if (painting.level().getGameRules().getBoolean(GameRules.RULE_DOENTITYDROPS)) {
            painting.playSound(SoundEvents.PAINTING_BREAK, 1.0F, 1.0F);
            // A player with infinite materials gets no item. Any other breaker, including a
            // non-player or null, causes a drop.
            if (!(breaker instanceof Player player) || !player.hasInfiniteMaterials()) {
                painting.spawnAtLocation(HollyDecoration.createStack());
            }
        }
        // Cancelled for every holly painting, so the vanilla painting drop never runs for it.
        ci.cancel();
    }

    @Inject(method = "getPickResult", at = @At("HEAD"), cancellable = true)
    private void celeste$pickHolly(CallbackInfoReturnable<ItemStack> cir) {
        if (HollyDecoration.isHolly((Painting) (Object) this)) {
            cir.setReturnValue(HollyDecoration.createStack());
        }
    }
}
