/*
 * The RETURN hook of setupAnim changes the rotation and position of twelve parts and records an
 * undo entry for each changed part. The HEAD hook of the next setupAnim replays those undo entries
 * and clears them, so pose offsets never pile up from frame to frame.
 */
package com.melnomex.celestemod.mixin;

import com.melnomex.celestemod.client.animations.GeckoPlayerAnimations;
import com.melnomex.celestemod.client.animations.ParryPreviewSession;
import com.melnomex.celestemod.config.ClientConfig;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies Gecko player animation poses to the player model and restores the parts before the
 * next setup.
 */
@Mixin(PlayerModel.class)
public class PlayerModelMixin {

    /**
     * Keyed by part identity. It holds one undo record for each part changed in the last
     * setupAnim, and is empty when nothing was applied.
     */
    @Unique
    private final Map<ModelPart, CelesteAppliedPose> celeste$appliedPose = new IdentityHashMap<>();

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("HEAD"))
    private void celeste$removePreviousGeckoPose(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                                 float ageInTicks, float netHeadYaw, float headPitch,
                                                 CallbackInfo ci) {
        celeste$appliedPose.forEach((part, previous) -> previous.restore(part));
        celeste$appliedPose.clear();
    }

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("RETURN"))
    private void celeste$applyGeckoPlayerPose(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                              float ageInTicks, float netHeadYaw, float headPitch,
                                              CallbackInfo ci) {
        PlayerModel<?> model = (PlayerModel<?>) (Object) this;
        if (!(entity instanceof AbstractClientPlayer player)) {
            return;
        }

        // ageInTicks is the tick count plus the frame's partial tick, so subtracting tickCount
        // recovers the fraction. For example, 120.4 with tickCount 120 gives 0.4, and the clamp
        // keeps the result in 0 to 1.
        float animationPartialTick = Mth.clamp(ageInTicks - player.tickCount, 0F, 1F);
        // The animation state is advanced before the config check, so it keeps updating even when
        // poses are not shown.
        GeckoPlayerAnimations.PoseFrame frame = GeckoPlayerAnimations.update(player, animationPartialTick);
        if (!ClientConfig.PARRY_ANIMATIONS.get() && !ParryPreviewSession.isActiveFor(player)) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        boolean firstPersonLocalPlayer = player == minecraft.player
                && minecraft.options.getCameraType().isFirstPerson();
        if (firstPersonLocalPlayer) {
            // The local player's model keeps its vanilla pose in first person.
            return;
        }

        // Each part reads its pose by bone name. A bone listed among the frame's rotation bones
        // has its rotation replaced instead of added to.
        celeste$apply(model.head, frame.pose("head"), frame.rotationBones().contains("head"));
        celeste$apply(model.hat, frame.pose("headwear"), frame.rotationBones().contains("headwear"));
        celeste$apply(model.body, frame.pose("body"), frame.rotationBones().contains("body"));
        celeste$apply(model.jacket, frame.pose("jacket"), frame.rotationBones().contains("jacket"));
        celeste$apply(model.leftArm, frame.pose("left_arm"), frame.rotationBones().contains("left_arm"));
        celeste$apply(model.leftSleeve, frame.pose("left_sleeve"), frame.rotationBones().contains("left_sleeve"));
        celeste$apply(model.rightArm, frame.pose("right_arm"), frame.rotationBones().contains("right_arm"));
        celeste$apply(model.rightSleeve, frame.pose("right_sleeve"), frame.rotationBones().contains("right_sleeve"));
        celeste$apply(model.leftLeg, frame.pose("left_leg"), frame.rotationBones().contains("left_leg"));
        celeste$apply(model.leftPants, frame.pose("left_pants"), frame.rotationBones().contains("left_pants"));
        celeste$apply(model.rightLeg, frame.pose("right_leg"), frame.rotationBones().contains("right_leg"));
        celeste$apply(model.rightPants, frame.pose("right_pants"), frame.rotationBones().contains("right_pants"));
    }

    @Unique
    private void celeste$apply(ModelPart part,
                               GeckoPlayerAnimations.Pose pose,
                               boolean replaceRotation) {
        // A zero pose that does not replace rotation would change nothing, so no undo record is
        // stored for it.
        if (pose.isZero() && !replaceRotation) {
            return;
        }
        // The original rotations are saved before any change, since replace mode overwrites them.
        CelesteAppliedPose previous = new CelesteAppliedPose(
                pose, part.xRot, part.yRot, part.zRot, replaceRotation);
        // For example, with xRot 0.2 and pose rotX 0.5, replace mode sets 0.5 and additive mode
        // gives 0.7. Restore brings both back to 0.2.
        if (replaceRotation) {
            part.xRot = pose.rotX();
            part.yRot = pose.rotY();
            part.zRot = pose.rotZ();
        } else {
            part.xRot += pose.rotX();
            part.yRot += pose.rotY();
            part.zRot += pose.rotZ();
        }
        // Translation is additive in both modes and is always subtracted again on restore.
        part.x += pose.x();
        part.y += pose.y();
        part.z += pose.z();
        celeste$appliedPose.put(part, previous);
    }

    /**
     * Undo record for one part: the pose that was applied, the rotations before it, and which mode
     * was used.
     */
    private record CelesteAppliedPose(GeckoPlayerAnimations.Pose pose,
                                      float originalXRot,
                                      float originalYRot,
                                      float originalZRot,
                                      boolean replaceRotation) {
        /**
         * Replaced rotations go back to the saved values, while added rotations and all
         * translations are subtracted.
         */
        private void restore(ModelPart part) {
            if (replaceRotation) {
                part.xRot = originalXRot;
                part.yRot = originalYRot;
                part.zRot = originalZRot;
            } else {
                part.xRot -= pose.rotX();
                part.yRot -= pose.rotY();
                part.zRot -= pose.rotZ();
            }
            part.x -= pose.x();
            part.y -= pose.y();
            part.z -= pose.z();
        }
    }
}
