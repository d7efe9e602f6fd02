/*
 * Builds and animates the meteor head entity's model: a large cube with four slabs on its sides
 * and two small eye boxes. The constructor bakes the layer and keeps the head part and its eyes
 * child. setupAnim sets the head's rotation from the look angles, adding a slow roll and bob each
 * frame. renderToBuffer draws the head with its eyes, since they are a child part; renderEyes
 * draws the eyes again with a fixed color under the head's transform, so it should follow
 * setupAnim in the same frame.
 */
package com.melnomex.celestemod.client.model;

import com.melnomex.celestemod.entity.monster.MeteorHeadEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

public final class MeteorHeadModel extends EntityModel<MeteorHeadEntity> {
    private final ModelPart head;
    private final ModelPart eyes;

    public MeteorHeadModel() {
        // Bakes its own layer rather than receiving one, so the names "head" and "eyes" read here
        // must match those given in createBodyLayer.
        ModelPart root = createBodyLayer().bakeRoot();
        this.head = root.getChild("head");
        this.eyes = this.head.getChild("eyes");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The head pivot sits at y=18, and setupAnim's bob swings around the same 18, so changing
        // one needs the other.
        PartDefinition head = mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -5.0F, -5.0F, 10.0F, 10.0F, 10.0F)
                .texOffs(0, 0).addBox(-6.0F, -3.0F, -4.0F, 2.0F, 7.0F, 8.0F)
                .texOffs(0, 0).addBox(4.0F, -4.0F, -3.0F, 2.0F, 7.0F, 7.0F)
                .texOffs(0, 0).addBox(-4.0F, -6.0F, -4.0F, 8.0F, 2.0F, 7.0F)
                .texOffs(0, 0).addBox(-4.0F, 4.0F, -3.0F, 7.0F, 2.0F, 7.0F),
                PartPose.offset(0.0F, 18.0F, 0.0F));
        // The eye boxes start at z -5.15 with depth 0.3, just in front of the head's front face at
        // z=-5. As a child part they take on every head pose.
        head.addOrReplaceChild("eyes", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-3.8F, -1.4F, -5.15F, 2.4F, 1.8F, 0.3F)
                .texOffs(0, 16).addBox(1.4F, -1.4F, -5.15F, 2.4F, 1.8F, 0.3F),
                PartPose.ZERO);
        // The texture is 64x32: the eyes use offset (0,16) and the other boxes use (0,0).
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(MeteorHeadEntity entity, float limbSwing, float limbSwingAmount, float age,
            float netHeadYaw, float headPitch) {
        // Converts degrees to radians, so a yaw of 90 gives about 1.571.
        this.head.yRot = netHeadYaw * (float) (Math.PI / 180.0);
        this.head.xRot = headPitch * (float) (Math.PI / 180.0);
        // Roll swing of 0.06 rad: with age in ticks, one cycle is 2π/0.085, about 74 ticks.
        this.head.zRot = Mth.sin(age * 0.085F) * 0.06F;
        // Bob of 0.3 units over about 52 ticks (2π/0.12).
        this.head.y = 18.0F + Mth.sin(age * 0.12F) * 0.3F;
    }

    @Override
    public void renderToBuffer(PoseStack poses, VertexConsumer out, int light, int overlay, int color) {
        this.head.render(poses, out, light, overlay, color);
    }

    public void renderEyes(PoseStack poses, VertexConsumer out, int light, int overlay) {
        poses.pushPose();
        // Applies the head's offset and rotation so the eyes land where they sit as its child; the
        // push/pop keeps this from reaching later draws.
        this.head.translateAndRotate(poses);
        // Uses a fixed color constant in place of any caller tint.
        this.eyes.render(poses, out, light, overlay, 0xFFFFB63F);
        poses.popPose();
    }
}
