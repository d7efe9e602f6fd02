/*
 * Adds a render layer to each player skin renderer that draws an ugly sweater worn in the chest
 * slot. addLayers gives every living player renderer its own layer, each holding an outer-armour
 * model. Each frame, render copies the player's pose onto that model, leaves only the body and
 * arms visible and draws them with one fixed sweater texture.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.items.custom.UglySweaterItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Draws a worn ugly sweater over a player's body and arms, on the outer armour model. */
public final class UglySweaterLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * One shared texture is used for every sweater, whatever the stack.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod", "textures/armor/ugly_sweater.png");

    /**
     * A separate outer-armour model for each layer instance, posed again every frame from the
     * parent player model.
     */
    private final HumanoidModel<AbstractClientPlayer> sweaterModel;

    private UglySweaterLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                             HumanoidModel<AbstractClientPlayer> sweaterModel) {
        super(parent);
        this.sweaterModel = sweaterModel;
    }

    /**
     * The skin renderers come back with wildcard types, so the cast below cannot be checked.
     */
    @SuppressWarnings("unchecked")
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model skin : event.getSkins()) {
            // Skins whose renderer is not a LivingEntityRenderer are left without the layer.
            if (event.getSkin(skin) instanceof LivingEntityRenderer<?, ?> renderer) {
                var playerRenderer = (LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>) renderer;
                playerRenderer.addLayer(new UglySweaterLayer(playerRenderer,
                        new HumanoidModel<>(event.getEntityModels().bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR))));
            }
        }
    }

    @Override
    public void render(PoseStack poses, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float age, float netHeadYaw, float headPitch) {
        // Only the chest slot is read. An empty slot or any other item ends the draw at once.
        if (!(player.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof UglySweaterItem)) {
            return;
        }
        // Copying the pose first makes the sweater follow the player's arm swing and crouch.
        getParentModel().copyPropertiesTo(sweaterModel);
        // Clears the head and legs, so only the torso and arms below are shown.
        sweaterModel.setAllVisible(false);
        sweaterModel.body.visible = true;
        sweaterModel.rightArm.visible = true;
        sweaterModel.leftArm.visible = true;
        // Drawn with cutout and no face culling, and without the hurt overlay tint.
        sweaterModel.renderToBuffer(poses, buffers.getBuffer(RenderType.armorCutoutNoCull(TEXTURE)),
                packedLight, OverlayTexture.NO_OVERLAY);
    }
}
