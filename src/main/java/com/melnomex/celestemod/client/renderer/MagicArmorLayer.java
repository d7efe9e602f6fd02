/*
 * Adds a render layer to each player skin renderer so that worn magic hats and robes appear on the
 * player. addLayers runs during the renderer layer event and gives every living player renderer
 * its own layer, each holding an outer-armour HumanoidModel. Each frame, render checks the head
 * slot and then the chest slot. For a matching piece it copies the player model's pose onto that
 * model, shows only the parts the slot covers and draws them with a texture named after the item's
 * profile.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.items.custom.MagicArmorItem;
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
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Draws worn magic hats and robes on players. They are not ArmorItems, so the vanilla armour
 * layer skips them; each is drawn on the outer armour model with
 * textures/armor/&lt;profile texture id&gt;.png.
 */
public final class MagicArmorLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * One model serves both slots in a frame. Its visibility is reset before every draw, so parts
     * shown for the hat never show during the robe pass.
     */
    private final HumanoidModel<AbstractClientPlayer> armorModel;

    private MagicArmorLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                            HumanoidModel<AbstractClientPlayer> armorModel) {
        super(parent);
        this.armorModel = armorModel;
    }

    /**
     * The event returns renderers with wildcard types, so the cast to a player renderer cannot be
     * checked and needs this suppression.
     */
    @SuppressWarnings("unchecked")
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model skin : event.getSkins()) {
            // A skin whose renderer is not a LivingEntityRenderer gets no layer.
            if (event.getSkin(skin) instanceof LivingEntityRenderer<?, ?> renderer) {
                var playerRenderer = (LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>) renderer;
                playerRenderer.addLayer(new MagicArmorLayer(playerRenderer,
                        new HumanoidModel<>(event.getEntityModels().bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR))));
            }
        }
    }

    @Override
    public void render(PoseStack poses, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float age, float netHeadYaw, float headPitch) {
        // Only the head and chest are checked, in that order. Legs and feet are never drawn by
        // this layer.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST}) {
            ItemStack stack = player.getItemBySlot(slot);
            // Skips empty or non-magic stacks. It also skips a magic item sitting in a slot its
            // profile does not name, such as a robe in the head slot.
            if (!(stack.getItem() instanceof MagicArmorItem armor) || armor.profile().slot() != slot) {
                continue;
            }
            // Copies the player's current limb and head pose, so the armour moves with the
            // animated player.
            getParentModel().copyPropertiesTo(armorModel);
            // Hiding everything first means only the parts chosen below are drawn.
            armorModel.setAllVisible(false);
            if (slot == EquipmentSlot.HEAD) {
                armorModel.head.visible = true;
                armorModel.hat.visible = true;
            } else {
                armorModel.body.visible = true;
                armorModel.rightArm.visible = true;
                armorModel.leftArm.visible = true;
            }
            // For example, a profile textureId of "wizard_hat" resolves to
            // celestemod:textures/armor/wizard_hat.png.
            ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("celestemod",
                    "textures/armor/" + armor.profile().textureId() + ".png");
            // The cutout, no-cull armour render type draws both faces and drops transparent
            // pixels. NO_OVERLAY leaves out the red hurt tint.
            armorModel.renderToBuffer(poses, buffers.getBuffer(RenderType.armorCutoutNoCull(texture)),
                    packedLight, OverlayTexture.NO_OVERLAY);
        }
    }
}
