/*
 * Registers a GUI layer above the vanilla air-level layer that draws mana as a row of up to 10
 * stars, filling from the right end at the hotbar's right edge toward the left, on top of the
 * right HUD stack. Maximum mana is bounded to 0 to 10000. Up to 200, each star holds 20. Beyond
 * that, extra capacity is spread over the 10 stars in rounds of 200, raising each star's capacity
 * and color tier. fillRatio and filledPixels turn current mana into per-star fill.
 * ManaStarAnimation turns those ratios into scale and flash alpha. render then blits empty, full
 * and white sprites cropped to keep their right-hand columns.
 */
package com.melnomex.celestemod.client.hud;

import com.melnomex.celestemod.api.CelesteApi;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ManaHudOverlay {
    static final int MAX_STARS = 10;
    static final int MANA_PER_STAR = 20;
    static final int STAR_SIZE = 9;
    static final int ROW_HEIGHT = 10;

    private static final ResourceLocation[][] TEXTURES = createTextures();
    private static final ManaStarAnimation ANIMATION = new ManaStarAnimation();

    private static final ResourceLocation LAYER = ResourceLocation.fromNamespaceAndPath(
            "celestemod",
            "mana_hud"
    );

    private ManaHudOverlay() {}

    @SubscribeEvent
    public static void register(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.AIR_LEVEL, LAYER, ManaHudOverlay::render);
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null
                || !player.isAlive()
                || player.isSpectator()
                || minecraft.options.hideGui
                || minecraft.getCameraEntity() != player
                || minecraft.gameMode == null
                || !shouldRenderInMode(minecraft.gameMode.getPlayerMode())) {
            // Clearing makes the next visible frame reset the animation, so stars already full
            // when the bar reappears do not flash.
            ANIMATION.clear();
            return;
        }

        double maximum = boundedMaximum(CelesteApi.mana().maximum(player));
        if (maximum <= 0.0) {
            ANIMATION.clear();
            return;
        }

        int y = rowY(graphics.guiHeight(), minecraft.gui.rightHeight);
        // With fewer than 16 pixels above the stack there is no room for the row, so nothing is
        // drawn and no height is reserved.
        if (y < 16) {
            ANIMATION.clear();
            return;
        }

        double current = CelesteApi.mana().get(player);
        double[] ratios = new double[capacityStars(maximum)];
        for (int index = 0; index < ratios.length; index++) ratios[index] = fillRatio(current, maximum, index);
        // Adding the partial tick gives a fractional time so scale and flash change smoothly
        // between game ticks.
        List<ManaStarAnimation.Star> frames = ANIMATION.frame(player, maximum, player.tickCount + deltaTracker.getGameTimeDeltaPartialTick(false), ratios);

        RenderSystem.enableBlend();
        try {
            for (int index = 0; index < ratios.length; index++) {
                int tier = starTier(maximum, index);
                int capacityWidth = capacityPixels(maximum, index);
                int offset = STAR_SIZE - capacityWidth;
                int x = starX(graphics.guiWidth(), index);
                ManaStarAnimation.Star frame = frames.get(index);

                graphics.pose().pushPose();
                try {
                    // Scales the star about its own center: move the center to the origin, scale,
                    // then move back.
                    graphics.pose().translate(x + STAR_SIZE / 2.0, y + STAR_SIZE / 2.0, 0.0);
                    graphics.pose().scale((float) frame.scale(), (float) frame.scale(), 1.0F);
                    graphics.pose().translate(-x - STAR_SIZE / 2.0, -y - STAR_SIZE / 2.0, 0.0);

                    if (frame.haloAlpha() > 0.0F) {
                        renderHalo(graphics, x, y, offset, capacityWidth, frame);
                    }
                    // Source u equals the screen offset, so a narrower star keeps the sprite's
                    // right-hand columns, e.g. capacityWidth 5 draws columns 4 to 8.
                    graphics.blit(sprite(tier, 0), x + offset, y, offset, 0, capacityWidth, STAR_SIZE, STAR_SIZE, STAR_SIZE);
                    int filledWidth = filledPixels(current, maximum, index);
                    if (filledWidth > 0) {
                        int filledOffset = STAR_SIZE - filledWidth;
                        graphics.blit(sprite(tier, 2), x + filledOffset, y, filledOffset, 0, filledWidth, STAR_SIZE, STAR_SIZE, STAR_SIZE);
                    }
                    if (frame.whiteAlpha() > 0.0F) {
                        graphics.setColor(1.0F, 1.0F, 1.0F, frame.whiteAlpha());
                        graphics.blit(sprite(3, 2), x + offset, y, offset, 0, capacityWidth, STAR_SIZE, STAR_SIZE, STAR_SIZE);
                        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                } finally {
                    graphics.pose().popPose();
                }
            }
        } finally {
            // Restores color and blend even if a draw throws, so later layers are not tinted.
            graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.disableBlend();
        }

        // Reached only after drawing, so later right-side elements stack above the stars.
        minecraft.gui.rightHeight += ROW_HEIGHT;
    }

    private static void renderHalo(
            GuiGraphics graphics,
            int x,
            int y,
            int offset,
            int width,
            ManaStarAnimation.Star frame
    ) {
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(x + STAR_SIZE / 2.0, y + STAR_SIZE / 2.0, 0.0);
            // The halo uses a fixed enlargement independent of the fill scale, drawn under the
            // star as a faint white glow.
            graphics.pose().scale(ManaStarAnimation.HALO_SCALE, ManaStarAnimation.HALO_SCALE, 1.0F);
            graphics.pose().translate(-x - STAR_SIZE / 2.0, -y - STAR_SIZE / 2.0, 0.0);
            graphics.setColor(1.0F, 1.0F, 1.0F, frame.haloAlpha());
            graphics.blit(sprite(3, 2), x + offset, y, offset, 0, width, STAR_SIZE, STAR_SIZE, STAR_SIZE);
        } finally {
            graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            graphics.pose().popPose();
        }
    }

    static boolean shouldRenderInMode(GameType mode) {
        return mode == GameType.SURVIVAL || mode == GameType.ADVENTURE;
    }

    static int filledPixels(double current, double maximum, int index) {
        double capacity = starCapacity(maximum, index);
        if (!Double.isFinite(current) || current <= 0.0 || capacity <= 0.0) return 0;
        double fill = fillRatio(current, maximum, index);
        if (fill <= 0.0) return 0;
        double fullTierCapacity = MANA_PER_STAR * (starTier(maximum, index) + 1.0);
        // Width is measured against the tier's full 9-pixel capacity, never drops below 1 for any
        // positive fill, and never exceeds the star's capacity width. For example, capacity 30,
        // tier 1 and fill 0.5 gives ceil(0.5 * 30 / 40 * 9) = 4.
        return Math.min(capacityPixels(maximum, index), Math.max(1, (int) Math.ceil(fill * capacity / fullTierCapacity * STAR_SIZE)));
    }

    static double fillRatio(double current, double maximum, int index) {
        double capacity = starCapacity(maximum, index);
        double limit = boundedMaximum(maximum);
        if (!Double.isFinite(current) || current <= 0.0 || capacity <= 0.0 || limit <= 0.0) return 0.0;
        double remaining = Math.min(current, limit);
        // Mana above the largest drawable capacity is scaled down onto the stars.
        double visualLimit = 800.0;
        if (limit > visualLimit) remaining *= visualLimit / limit;
        // Stars fill in index order, so each star sees what is left after earlier capacities. For
        // example, max 50 and current 30 gives ratios 1, 0.5, 0.
        for (int prior = 0; prior < index; prior++) remaining -= starCapacity(maximum, prior);
        return Math.clamp(remaining / capacity, 0.0, 1.0);
    }

    static int starX(int guiWidth, int index) {
        // Index 0's right edge sits at center + 91. Each further star moves 8 pixels left,
        // overlapping its 9-pixel neighbour by one pixel.
        return guiWidth / 2 + 91 - index * 8 - STAR_SIZE;
    }

    static int rowY(int guiHeight, int reservedHeight) {
        return guiHeight - reservedHeight;
    }

    static int capacityStars(double maximum) {
        // For example, max 50 gives ceil(2.5) = 3 stars, and anything at or above 200 gives 10.
        return (int) Math.ceil(Math.min(boundedMaximum(maximum), MANA_PER_STAR * MAX_STARS) / MANA_PER_STAR);
    }

    static double starCapacity(double maximum, int index) {
        double capacity = boundedMaximum(maximum);
        if (index < 0 || index >= capacityStars(capacity)) return 0.0;
        // At or below 200 the last star takes the leftover, e.g. max 50 gives 20, 20, 10.
        if (capacity <= MANA_PER_STAR * MAX_STARS) return Math.min(MANA_PER_STAR, capacity - index * MANA_PER_STAR);
        int extraRounds = 30;
        double extra = Math.min(capacity - MAX_STARS * MANA_PER_STAR, extraRounds * MANA_PER_STAR);
        int completedRounds = (int) (extra / (MANA_PER_STAR * MAX_STARS));
        double remainder = extra - completedRounds * MAX_STARS * MANA_PER_STAR;
        // Each completed round of 200 adds 20 to every star, and a partial round tops up stars
        // from index 0 in steps of 20. For example, max 250 gives extra 50 and capacities 40, 40,
        // 30, then 20 for the other seven, summing to 250. Extra is capped at 600, so capacity
        // never passes 80.
        return MANA_PER_STAR * (1 + completedRounds) + Math.clamp(remainder - index * MANA_PER_STAR, 0.0, MANA_PER_STAR);
    }

    static int starTier(double maximum, int index) {
        // Capacity 20 gives tier 0, 21 to 40 gives 1, 41 to 60 gives 2, and 61 to 80 gives 3.
        return Math.clamp((int) Math.ceil(starCapacity(maximum, index) / MANA_PER_STAR) - 1, 0, 3);
    }

    static int capacityPixels(double maximum, int index) {
        double capacity = starCapacity(maximum, index);
        double fullTierCapacity = MANA_PER_STAR * (starTier(maximum, index) + 1.0);
        // The share of the tier's full 9 pixels, e.g. capacity 30 at tier 1 gives ceil(30 / 40 *
        // 9) = 7, and capacity 10 at tier 0 gives 5.
        return (int) Math.ceil(capacity / fullTierCapacity * STAR_SIZE);
    }

    static ResourceLocation sprite(int tier, int state) {
        // Clamping keeps out-of-range tier or state values inside the 4x3 table.
        return TEXTURES[Math.clamp(tier, 0, 3)][Math.clamp(state, 0, 2)];
    }

    private static double boundedMaximum(double maximum) {
        // Non-finite maxima become 0, which hides the bar.
        return Double.isFinite(maximum) ? Math.clamp(maximum, 0.0, 10000.0) : 0.0;
    }

    /**
     * Builds the 4x3 texture table indexed by tier (color prefix) and state (empty, half, full).
     */
    private static ResourceLocation[][] createTextures() {
        ResourceLocation[][] textures = new ResourceLocation[4][3];
        String[] colors = {"", "purple_", "yellow_", "white_"};
        String[] states = {"empty", "half", "full"};
        for (int tier = 0; tier < colors.length; tier++) {
            for (int state = 0; state < states.length; state++) {
                textures[tier][state] = ResourceLocation.fromNamespaceAndPath(
                        "celestemod",
                        "textures/gui/mana/star_" + colors[tier] + states[state] + ".png"
                );
            }
        }
        return textures;
    }
}
