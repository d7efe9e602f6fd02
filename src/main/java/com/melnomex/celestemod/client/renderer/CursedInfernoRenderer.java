/*
 * Draws acid-green fire for the Cursed Inferno effect in three places: around affected living
 * entities in the world, in the bottom corners of the first-person HUD, and as the effect's icon
 * in the inventory and the status overlay. In the world, afterLiving decides which entities
 * qualify and hands their hitbox size to renderFlames, which stacks crossed pairs of quads built
 * by quad and vertex. All three paths reuse the vanilla fire sprites tinted by the shared RED,
 * GREEN and BLUE constants. The nested class subscribes on the mod bus to register the icon
 * drawing, while the outer handlers use the annotation's default bus.
 */
package com.melnomex.celestemod.client.renderer;

import com.melnomex.celestemod.effects.CelesteEffects;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import org.joml.Quaternionf;

/**
 * Body flames, first-person HUD flames and effect icons for Cursed Inferno, drawn from the
 * vanilla fire sprites.
 */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public final class CursedInfernoRenderer {
    // Acid green tint applied to the vanilla fire sprites.
    private static final float RED = 0.22F, GREEN = 1.0F, BLUE = 0.12F;

    private CursedInfernoRenderer() {
    }

    @SubscribeEvent
    public static void afterLiving(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        // Only living, visible entities with the effect within 64 blocks of the camera get flames;
        // comparing squared distance against 64 * 64 = 4096 avoids a square root.
        if (entity.isAlive() && !entity.isInvisible()
                && entity.hasEffect(CelesteEffects.CURSED_INFERNO)
                && entity.distanceToSqr(Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()) <= 64.0D * 64.0D) {
            var firstSprite = ModelBakery.FIRE_0.sprite();
            var secondSprite = ModelBakery.FIRE_1.sprite();
            // Both fire sprites sit on the same block atlas, so one cutout buffer keyed on the
            // first sprite's atlas serves both, and no culling keeps the back of each flat quad
            // visible.
            VertexConsumer vertices = event.getMultiBufferSource().getBuffer(RenderType.entityCutoutNoCull(firstSprite.atlasLocation()));
            // Yaw-only billboard toward the camera.
            Quaternionf facing = Mth.rotationAroundAxis(Mth.Y_AXIS,
                    Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation(), new Quaternionf());
            // The flames are sized from the hitbox width and height, not from the entity model.
            renderFlames(event.getPoseStack(), vertices, entity.getBbWidth(), entity.getBbHeight(), facing, firstSprite, secondSprite);
        }
    }

    /**
     * For a player-sized box (0.6 by 1.8) this gives flameWidth 0.93, flameHeight 1.8, layers =
     * ceil(1.8 / 0.651) = 3, layerSpacing 0.6 and layerHeight min(1.95, max(0.93, 0.87)) = 0.93.
     */
    static void renderFlames(PoseStack pose, VertexConsumer vertices, float width, float height,
            Quaternionf facing, TextureAtlasSprite firstSprite, TextureAtlasSprite secondSprite) {
        // The size check runs before pushPose, so an early return leaves the pose stack untouched.
        if (!Float.isFinite(width) || !Float.isFinite(height) || width <= 0.0F || height <= 0.0F) {
            return;
        }
        float flameWidth = Mth.clamp(width * 1.55F, 0.25F, 6.0F);
        float flameHeight = Mth.clamp(height, 0.25F, 12.0F);
        // Each layer is meant to be about 0.7 of the flame width tall, but there is at least one
        // and at most MAX_LAYERS.
        int layers = Mth.clamp(Mth.ceil(flameHeight / (flameWidth * 0.7F)), 1, MAX_LAYERS);
        float layerSpacing = flameHeight / layers;
        // Layers are 1.45 times their spacing so neighbours overlap, never shorter than the flame
        // width and never more than 0.15 above the total flame height.
        float layerHeight = Math.min(flameHeight + 0.15F, Math.max(flameWidth, layerSpacing * 1.45F));
        pose.pushPose();
        // The finally block pops the outer push even if a draw throws, keeping the caller's pose
        // stack balanced.
        try {
            pose.mulPose(facing);
            for (int layer = 0; layer < layers; layer++) {
                pose.pushPose();
                pose.translate(0.0F, layer * layerSpacing, 0.0F);
                // Each higher layer narrows by 4.5% of the base width, so the sixth layer (index
                // 5) is 77.5% as wide as the first.
                float halfWidth = flameWidth * 0.5F * (1.0F - layer * 0.045F);
                // Two quads 90 degrees apart form a cross; the rotation after each quad builds up
                // inside this layer's push and is discarded by the popPose below.
                for (int side = 0; side < 2; side++) {
                    // Sprites alternate per quad and per layer, so layer 0 starts with the first
                    // sprite and layer 1 with the second.
                    var sprite = ((layer + side) % 2 == 0) ? firstSprite : secondSprite;
                    quad(pose.last(), vertices, halfWidth, layerHeight, sprite);
                    pose.mulPose(Axis.YP.rotationDegrees(90.0F));
                }
                pose.popPose();
            }
        } finally {
            pose.popPose();
        }
    }

    /**
     * Caps the cost at 12 quads per entity, two per layer.
     */
    static final int MAX_LAYERS = 6;

    /**
     * The quad stands in the local XY plane from y = 0 up to height, centred on x; V1 at the base
     * and V0 at the top keep the fire texture upright.
     */
    private static void quad(PoseStack.Pose pose, VertexConsumer vertices, float halfWidth, float height,
            TextureAtlasSprite sprite) {
        vertex(pose, vertices, -halfWidth, 0, sprite.getU0(), sprite.getV1());
        vertex(pose, vertices, halfWidth, 0, sprite.getU1(), sprite.getV1());
        vertex(pose, vertices, halfWidth, height, sprite.getU1(), sprite.getV0());
        vertex(pose, vertices, -halfWidth, height, sprite.getU0(), sprite.getV0());
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer vertices, float x, float y, float u, float v) {
        // Full-bright light and no overlay make the flames glow regardless of world lighting; the
        // colour tints the sprite green.
        vertices.addVertex(pose, x, y, 0).setColor(RED, GREEN, BLUE, 1)
                .setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT).setNormal(pose, 0, 0, 1);
    }

    @SubscribeEvent
    public static void beforeHud(RenderGuiEvent.Pre event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // The HUD flames are skipped when there is no player, the player is dead or spectating,
        // the camera is not first person, or the effect is absent.
        if (player == null || !player.isAlive() || player.isSpectator()
                || !minecraft.options.getCameraType().isFirstPerson()
                || !player.hasEffect(CelesteEffects.CURSED_INFERNO)) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        int width = graphics.guiWidth(), height = graphics.guiHeight();
        // Each flame is a fifth of the GUI width and a third of its height, but at least 32 by 24;
        // a 480 by 270 GUI gives 96 by 90.
        int segmentWidth = Math.max(32, width / 5), segmentHeight = Math.max(24, height / 3);
        var sprite = ModelBakery.FIRE_1.sprite();
        // The left flame starts a quarter of its width off the left edge, and the right one ends a
        // quarter past the right edge; both sit on the bottom at alpha 0.65.
        graphics.blit(-segmentWidth / 4, height - segmentHeight, 0, segmentWidth, segmentHeight,
                sprite, RED, GREEN, BLUE, 0.65F);
        graphics.blit(width - segmentWidth * 3 / 4, height - segmentHeight, 0, segmentWidth, segmentHeight,
                sprite, RED, GREEN, BLUE, 0.65F);
    }

    /** Registers custom icon drawing for the effect in the inventory and the HUD. */
    @EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class EffectIconRegistration {
        private EffectIconRegistration() {
        }

        @SubscribeEvent
        public static void register(RegisterClientExtensionsEvent event) {
            // The extension is registered for the single CURSED_INFERNO holder.
            event.registerMobEffect(new IClientMobEffectExtensions() {
                @Override public boolean renderInventoryIcon(MobEffectInstance effect,
                        EffectRenderingInventoryScreen<?> screen, GuiGraphics graphics, int x, int y, int blitOffset) {
                    // Returning true tells the screen this icon replaces the default effect icon;
                    // the icon is drawn 7 pixels lower than the given y.
                    icon(graphics, x, y + 7, blitOffset, 1.0F);
                    return true;
                }

                @Override public boolean renderGuiIcon(MobEffectInstance effect, Gui gui, GuiGraphics graphics,
                        int x, int y, float z, float alpha) {
                    // The overlay icon is inset by 3 pixels, its z is truncated to an int, and the
                    // supplied alpha lets it fade with the overlay.
                    icon(graphics, x + 3, y + 3, (int) z, alpha);
                    return true;
                }

                private void icon(GuiGraphics graphics, int x, int y, int z, float a) {
                    // The icon is the first fire sprite drawn at 18 by 18 with the shared tint.
                    graphics.blit(x, y, z, 18, 18, ModelBakery.FIRE_0.sprite(), RED, GREEN, BLUE, a);
                }
            }, new Holder[]{CelesteEffects.CURSED_INFERNO});
        }
    }
}
