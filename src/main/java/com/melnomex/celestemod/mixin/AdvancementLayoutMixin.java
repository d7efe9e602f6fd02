/*
 * Runs CelesteAdvancementLayout.apply on the root node after vanilla TreeNodePosition.run has
 * finished laying out that tree, so the vanilla pass cannot overwrite any positions it sets
 * afterwards.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.mechanics.advancement.CelesteAdvancementLayout;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.TreeNodePosition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TreeNodePosition.class)
public abstract class AdvancementLayoutMixin {
    @Inject(method = "run", at = @At("TAIL"))
    private static void celeste$layoutCategories(AdvancementNode rootNode, CallbackInfo callbackInfo) {
        CelesteAdvancementLayout.apply(rootNode);
    }
}
