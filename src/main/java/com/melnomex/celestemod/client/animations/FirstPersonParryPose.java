/*
 * Turns a sampled body animation frame into a small first-person offset and tilt for one held arm,
 * and does so only for parry clips and kick hits. sample picks the arm bone for the given hand and
 * adds a quarter of the body bone's offset. It takes rotations only from bones that the clip
 * actually rotates, and adds a raise-the-guard push that grows as the arm pitches up. It clamps
 * every component and returns a Transform. Transform.apply then replays that result on a
 * PoseStack, rotating about a pivot on the arm's side.
 */
package com.melnomex.celestemod.client.animations;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

public final class FirstPersonParryPose {

    private static final float MODEL_UNIT = 1.0F / 16.0F;
    private static final float MAX_TRANSLATION = 0.35F;
    /**
     * Limits blended rotations to 32 degrees, about 0.559 radians, on each axis.
     */
    private static final float MAX_ROTATION = (float) Math.toRadians(32.0D);

    private FirstPersonParryPose() {
    }

    public static Transform sample(GeckoPlayerAnimations.PoseFrame frame, HumanoidArm mainArm, InteractionHand hand) {
        String animation = frame.animationName();
        // && binds tighter than ||, so any non-null name starting with "parry_" or ending with
        // "kick_hit" passes. For example "weapon_kick_hit" passes, while "waving" and a null name
        // get the identity.
        if (animation == null || !animation.startsWith("parry_") && !animation.endsWith("kick_hit")) {
            return Transform.IDENTITY;
        }

        // The off hand is drawn on the side opposite the main arm, so a left-handed player's main
        // hand maps to "left_arm".
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? mainArm : mainArm.getOpposite();
        String bone = arm == HumanoidArm.RIGHT ? "right_arm" : "left_arm";
        GeckoPlayerAnimations.Pose armPose = frame.pose(bone);
        GeckoPlayerAnimations.Pose bodyPose = frame.pose("body");
        // A rotation counts only when the frame's clip has a rotation track for that bone;
        // otherwise that bone's rotation is taken as zero.
        boolean armRotates = frame.rotationBones().contains(bone);
        boolean bodyRotates = frame.rotationBones().contains("body");
        float armX = armRotates ? angle(armPose.rotX()) : 0.0F;
        float armY = armRotates ? angle(armPose.rotY()) : 0.0F;
        float armZ = armRotates ? angle(armPose.rotZ()) : 0.0F;
        float bodyX = bodyRotates ? angle(bodyPose.rotX()) : 0.0F;
        float bodyY = bodyRotates ? angle(bodyPose.rotY()) : 0.0F;
        float bodyZ = bodyRotates ? angle(bodyPose.rotZ()) : 0.0F;
        float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        // Pitching the arm up (negative X) raises the guard. For example armX = -π/4 gives 0.5,
        // armX ≤ -π/2 gives 1, and any positive armX gives 0.
        float guard = Math.max(0.0F, Math.min(1.0F, -armX / (float) (Math.PI / 2.0D)));

        // Pixel offsets become blocks through MODEL_UNIT, with the body adding a quarter weight.
        // At full guard the arm moves 0.20 toward the centre, 0.27 up and 0.08 along z; a right
        // arm at guard 0.5 gets an extra -0.10 on x.
        float x = -(finite(armPose.x()) + finite(bodyPose.x()) * 0.25F) * MODEL_UNIT - side * 0.20F * guard;
        float y = -(finite(armPose.y()) + finite(bodyPose.y()) * 0.25F) * MODEL_UNIT + 0.27F * guard;
        float z = (finite(armPose.z()) + finite(bodyPose.z()) * 0.25F) * MODEL_UNIT + 0.08F * guard;

        // Rotations are scaled down per axis before clamping. The pivot sits 0.56 blocks out to
        // the arm's side.
        return new Transform(
                bound(x, MAX_TRANSLATION),
                bound(y, MAX_TRANSLATION),
                bound(z, MAX_TRANSLATION),
                bound(armX * 0.22F + bodyX * 0.10F, MAX_ROTATION),
                bound(armY * 0.30F + bodyY * 0.12F, MAX_ROTATION),
                bound(armZ * 0.35F + bodyZ * 0.10F, MAX_ROTATION),
                side * 0.56F);
    }

    /**
     * NaN and infinities become 0, so a broken bone value cannot poison the pose stack.
     */
    private static float finite(float value) {
        return Float.isFinite(value) ? value : 0.0F;
    }

    /**
     * Wraps any angle into [-π, π] through atan2. For example 3π/2 becomes -π/2, so the scaling in
     * sample acts on the short way round.
     */
    private static float angle(float radians) {
        return (float) Math.atan2(Math.sin(finite(radians)), Math.cos(finite(radians)));
    }

    private static float bound(float value, float limit) {
        return Math.max(-limit, Math.min(limit, value));
    }

    public record Transform(float x, float y, float z, float rotX, float rotY, float rotZ, float pivotX) {

        public static final Transform IDENTITY = new Transform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

        /**
         * pivotX is ignored here, because the pivot alone moves nothing: apply translates to it
         * and back.
         */
        public boolean isIdentity() {
            return x == 0.0F && y == 0.0F && z == 0.0F
                    && rotX == 0.0F && rotY == 0.0F && rotZ == 0.0F;
        }

        public void apply(PoseStack stack) {
            if (isIdentity()) {
                return;
            }
            stack.translate(x, y, z);
            // Moves to the pivot at (pivotX, -0.52, -0.72), rotates there in Z, Y, X order, then
            // moves back, so the arm turns about that point rather than the stack origin.
            stack.translate(pivotX, -0.52F, -0.72F);
            stack.mulPose(Axis.ZP.rotation(rotZ));
            stack.mulPose(Axis.YP.rotation(rotY));
            stack.mulPose(Axis.XP.rotation(rotX));
            stack.translate(-pivotX, 0.52F, 0.72F);
        }
    }
}
