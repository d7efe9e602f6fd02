/*
 * Tilts each first-person hand for parry animations and firearm recoil, draws a muzzle flash after
 * each item render, and stops a RedRyderItem from re-raising when used. The HEAD and RETURN hooks
 * on renderArmWithItem work as a pair: HEAD decides whether to push a pose and records that
 * choice, and RETURN undoes the push only when one was made.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.client.animations.FirstPersonParryPose;
import com.melnomex.celestemod.client.animations.GeckoPlayerAnimations;
import com.melnomex.celestemod.client.animations.ParryPreviewSession;
import com.melnomex.celestemod.client.events.FirearmShotEffects;
import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.items.custom.RedRyderItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    /**
     * Holds one entry for each open renderArmWithItem call, true when that call pushed a pose, so
     * each RETURN pops the decision made by its own HEAD.
     */
    @Unique
    private final Deque<Boolean> celeste$parryHandScopes = new ArrayDeque<>();

    /**
     * Keeps the partial tick from the latest arm render, because the renderItem hook has no
     * partial-tick argument to pass to the muzzle flash.
     */
    @Unique
    private float celeste$firearmPartialTick;

    @Inject(method = "renderArmWithItem", at = @At("HEAD"))
    private void celeste$beginParryHandPose(
            AbstractClientPlayer player,
            float partialTick,
            float pitch,
            InteractionHand hand,
            float swingProgress,
            ItemStack stack,
            float equippedProgress,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            CallbackInfo ci) {
        FirstPersonParryPose.Transform transform = FirstPersonParryPose.Transform.IDENTITY;
        // Parry poses are sampled only when the config enables them or a preview session targets
        // this player; otherwise the identity transform leaves the hand untouched.
        if (ClientConfig.PARRY_ANIMATIONS.get() || ParryPreviewSession.isActiveFor(player)) {
            GeckoPlayerAnimations.PoseFrame pose = GeckoPlayerAnimations.update(player, partialTick);
            transform = FirstPersonParryPose.sample(pose, player.getMainArm(), hand);
        }
        celeste$firearmPartialTick = partialTick;
        boolean firearmRecoil = FirearmShotEffects.hasRecoil(player, hand, stack, partialTick);
        // A scope is opened only when there is something to apply, so ordinary frames never push
        // onto the pose stack.
        boolean applied = !transform.isIdentity() || firearmRecoil;
        // Pushed even when false, so RETURN always has exactly one entry to pop for this call.
        celeste$parryHandScopes.push(applied);
        if (applied) {
            poseStack.pushPose();
            transform.apply(poseStack);
            // Recoil is applied after the parry transform inside the same pushed pose, so it moves
            // the hand from its parry-posed position.
            if (firearmRecoil) {
                FirearmShotEffects.applyRecoil(player, hand, stack, partialTick, poseStack);
            }
        }
    }

    @Inject(method = "renderItem", at = @At("RETURN"))
    private void celeste$renderBarrelFlash(
            LivingEntity entity,
            ItemStack stack,
            ItemDisplayContext displayContext,
            boolean leftHanded,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            CallbackInfo ci) {
        FirearmShotEffects.renderMuzzle(
                entity, stack, displayContext, leftHanded, poseStack, bufferSource, celeste$firearmPartialTick);
    }

    @Inject(method = "itemUsed", at = @At("HEAD"), cancellable = true)
    private void celeste$keepGunRaised(InteractionHand hand, CallbackInfo ci) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Cancelling vanilla's reaction to an item use keeps a RedRyderItem in that hand from
        // resetting its equip height. Other items, or no local player, fall through to vanilla.
        if (player != null && player.getItemInHand(hand).getItem() instanceof RedRyderItem) {
            ci.cancel();
        }
    }

    @Inject(method = "renderArmWithItem", at = @At("RETURN"))
    private void celeste$endParryHandPose(
            AbstractClientPlayer player,
            float partialTick,
            float pitch,
            InteractionHand hand,
            float swingProgress,
            ItemStack stack,
            float equippedProgress,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            CallbackInfo ci) {
        // The empty check guards against a RETURN with no matching entry, and popPose runs only
        // when this call's HEAD pushed a pose.
        if (!celeste$parryHandScopes.isEmpty() && celeste$parryHandScopes.pop()) {
            poseStack.popPose();
        }
    }
}
