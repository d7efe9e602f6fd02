/*
 * Draws a custom tooltip header for an item: a rarity-colored icon socket, the item name and
 * rarity text, and an underline accent. The icon pops in with an eased scale whenever the tooltip
 * starts showing or the item changes. Items of high enough rarity also get additive rotating glow
 * layers behind the icon and a per-rarity star animation on top. Animation timing lives in static
 * fields shared by every instance, so it carries over between instances as long as renders keep
 * arriving within the reset windows. All glow and star quads go through one helper that draws a
 * centered textured quad immediately, so callers must set blend state and shader first.
 */
package com.melnomex.celestemod.client.tooltip;

import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public final class ClientItemHeaderTooltipComponent implements ClientTooltipComponent {
    private static final int ICON_FRAME_SIZE = 18;
    private static final int ICON_TEXT_GAP = 4;
    /**
     * The text column starts 22 pixels right of the header's left edge, past the 18-pixel socket
     * plus a 4-pixel gap.
     */
    private static final int TEXT_LEFT = ICON_FRAME_SIZE + ICON_TEXT_GAP;
    private static final int HEADER_HEIGHT = 24;
    /**
     * The pop runs for 150 ms, and a gap of more than 100 ms between icon renders restarts it.
     */
    private static final long ICON_POP_DURATION_NANOS = 150_000_000L;
    private static final long ICON_POP_RESET_NANOS = 100_000_000L;
    private static final ResourceLocation RAY_GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("celestemod", "textures/gui/effect/ray_glow.png");
    private static final ResourceLocation STAR_TEXTURE = ResourceLocation.fromNamespaceAndPath("celestemod", "textures/gui/effect/star.png");
    private static final int RAY_GLOW_SIZE = 42;
    private static final int OUTER_RAY_GLOW_SIZE = 54;
    private static final int STAR_SIZE = 2;
    /**
     * Master sparkles rise for 2.1 to 2.25 s each and spawn every 180 to 650 ms; once 500 ms pass
     * without a master render the pool is cleared and spawning restarts.
     */
    private static final long MASTER_SPARKLE_MIN_RISE_NANOS = 2_100_000_000L;
    private static final long MASTER_SPARKLE_MAX_RISE_NANOS = 2_250_000_000L;
    private static final long MASTER_SPARKLE_MIN_SPAWN_NANOS = 180_000_000L;
    private static final long MASTER_SPARKLE_MAX_SPAWN_NANOS = 650_000_000L;
    private static final long MASTER_SPARKLE_RESET_NANOS = 500_000_000L;
    private static final Random MASTER_SPARKLE_RANDOM = new Random();
    /**
     * Fixed pool of eight reusable sparkle slots; a spawn that finds no free slot is skipped.
     */
    private static final RisingSparkle[] MASTER_RISING_SPARKLES = new RisingSparkle[] {
            new RisingSparkle(),
            new RisingSparkle(),
            new RisingSparkle(),
            new RisingSparkle(),
            new RisingSparkle(),
            new RisingSparkle(),
            new RisingSparkle(),
            new RisingSparkle()
    };
    /**
     * Used both as the white color channel of every star and as the maximum master sparkle alpha
     * (255).
     */
    private static final int SPARKLE_COLOR = 0xFF;
    /**
     * Texture sub-rectangles sampled for the star and glow quads, in normalized UV.
     */
    private static final float STAR_UV_MIN = 3.0F / 8.0F;
    private static final float STAR_UV_MAX = 9.0F / 16.0F;
    private static final float RAY_GLOW_UV_MIN = 1.0F / 8.0F;
    private static final float RAY_GLOW_UV_MAX = 7.0F / 8.0F;

    /**
     * Static animation state shared by all instances: the stack and timestamps that decide when
     * the pop restarts, plus the master sparkle schedule.
     */
    private static ItemStack lastAnimatedStack = ItemStack.EMPTY;
    private static long iconPopStartedAt;
    private static long lastIconRenderAt;
    private static long lastMasterSparkleRenderAt;
    private static long nextMasterSparkleSpawnAt;
    private static boolean masterSparklesInitialized;
    /**
     * Captured once at class load; the cyclic star and glow animations take their phase from the
     * seconds elapsed since this moment.
     */
    private static final long ANIMATION_START_NANOS = System.nanoTime();

    private final ItemHeaderTooltipComponent component;

    public ClientItemHeaderTooltipComponent(ItemHeaderTooltipComponent component) {
        this.component = component;
    }

    @Override
    public int getHeight() {
        return HEADER_HEIGHT;
    }

    @Override
    public int getWidth(Font font) {
        // The width fits the longer text line to the right of the socket but never drops below the
        // width the component asks for; e.g. name 60 px, rarity 40 px, requested 50 gives max(50,
        // 22 + 60) = 82.
        int textWidth = Math.max(font.width(component.name()), font.width(component.rarity()));
        return Math.max(component.width(), TEXT_LEFT + textWidth);
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics graphics) {
        // Alpha bits are masked off so each fill below can OR in its own alpha.
        int rarityColor = component.rarityColor() & 0xFFFFFF;

        // Square icon socket: solid colored frame with a dark inner plate.
        graphics.fill(x, y, x + ICON_FRAME_SIZE, y + ICON_FRAME_SIZE, 0xFF000000 | rarityColor);
        // The inner plate leaves a 1-pixel border of solid rarity color.
        graphics.fill(x + 1, y + 1, x + ICON_FRAME_SIZE - 1, y + ICON_FRAME_SIZE - 1, 0xE00A0710);
        // Flushes the batched fills now, because the glow and stars are uploaded immediately
        // through the tesselator and would otherwise be painted over when the socket fills are
        // drawn later.
        graphics.flush();

        // The 16-pixel item sits just inside the 1-pixel frame border.
        renderPoppingItem(graphics, x + 1, y + 1);

        graphics.drawString(font, component.name(), x + TEXT_LEFT, y, 0xFFFFFFFF, false);
        // The rarity line sits one 9-pixel text line under the name.
        graphics.drawString(font, component.rarity(), x + TEXT_LEFT, y + 9, 0xFFFFFFFF, false);

        int width = getWidth(font);
        // A one-pixel underline at y + 20 spans the full width at alpha 0x55, with an opaque
        // accent over the first 28 pixels, or over the whole width if it is narrower.
        graphics.fill(x, y + HEADER_HEIGHT - 4, x + width, y + HEADER_HEIGHT - 3, 0x55000000 | rarityColor);
        graphics.fill(x, y + HEADER_HEIGHT - 4, x + Math.min(28, width), y + HEADER_HEIGHT - 3, 0xFF000000 | rarityColor);
    }

    private void renderPoppingItem(GuiGraphics graphics, int x, int y) {
        ItemStack stack = component.stack();
        long now = System.nanoTime();

        // Restarts the pop when the icon has not been drawn for over 100 ms or a different item or
        // component set is shown; the stored copy has count 1, so only item and components are
        // compared.
        if (now - lastIconRenderAt > ICON_POP_RESET_NANOS || !ItemStack.isSameItemSameComponents(stack, lastAnimatedStack)) {
            lastAnimatedStack = stack.copyWithCount(1);
            iconPopStartedAt = now;
        }

        // Updated every frame, so continuous hovering keeps the pop from restarting.
        lastIconRenderAt = now;

        // Example: 75 ms in gives progress 0.5, cubic ease-out 0.875 and sine overshoot 0.08, so
        // scale = 0.72 + 0.245 + 0.08 = 1.045; the scale starts at 0.72, bulges past full size,
        // and settles at 1.0 at 150 ms.
        float progress = Mth.clamp((now - iconPopStartedAt) / (float) ICON_POP_DURATION_NANOS, 0.0F, 1.0F);
        float easedProgress = 1.0F - (float) Math.pow(1.0F - progress, 3.0D);
        float overshoot = (float) Math.sin(progress * Math.PI) * 0.08F;
        float scale = 0.72F + easedProgress * 0.28F + overshoot;

        // The center of the 16-pixel icon serves as the pivot, so scaling happens in place rather
        // than from the top-left corner.
        float centerX = x + 8.0F;
        float centerY = y + 8.0F;

        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.pose().translate(-centerX, -centerY, 0.0F);
        // The glow is drawn inside the scaled pose and before the item, so it pops with the icon
        // and sits behind it.
        renderRarityGlow(graphics, centerX, centerY, now);

        graphics.renderItem(stack, x, y);

        graphics.pose().popPose();
        // Stars are drawn after popPose, so the pop scale does not affect them.
        renderRaritySparkles(graphics, x, y, now);
    }

    private void renderRarityGlow(GuiGraphics graphics, float centerX, float centerY, long now) {
        // Only MASTER and rarities at or above the SUPER_RARE level get a glow.
        if (component.itemRarity() != ItemRarity.MASTER && component.itemRarity().getLevel() < ItemRarity.SUPER_RARE.getLevel()) {
            return;
        }

        float seconds = (now - ANIMATION_START_NANOS) / 1_000_000_000.0F;
        // The pulse scale swings between 0.78 and 1.02 and the opacity between 0.86 and 0.98,
        // giving a base alpha of about 219 to 250.
        float pulseScale = 0.90F + Mth.sin(seconds * 3.2F) * 0.12F;
        float opacity = 0.92F + Mth.sin(seconds * 2.4F) * 0.06F;

        int color = component.rarityColor();
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;
        int alpha = Mth.clamp(Math.round(opacity * 255.0F), 0, 255);

        int redChannel = Math.round(red * 255.0F);
        int greenChannel = Math.round(green * 255.0F);
        int blueChannel = Math.round(blue * 255.0F);
        GlowProfile profile = glowProfile(component.itemRarity());

        graphics.pose().pushPose();
        // The glow quads are centered on the origin, so translating to the icon center and scaling
        // here makes every layer pulse around that center.
        graphics.pose().translate(centerX, centerY, 0.0F);
        graphics.pose().scale(pulseScale, pulseScale, 1.0F);

        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        // SRC_ALPHA with ONE is additive blending, so overlapping layers brighten toward the
        // rarity color instead of covering one another.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        try {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.setShaderTexture(0, RAY_GLOW_TEXTURE);
            RenderSystem.setShader(GameRenderer::getPositionTexColorShader);

            // Four layers, outer to inner, counter-rotate at -12, +18, -24 and +30 degrees per
            // second from 45-degree offsets, each brighter than the last; e.g. PURPLE with base
            // alpha 235 gives the outer layer size round(54 × 1.52) = 82 and alpha round(235 ×
            // 0.38 × 1.44) = 129.
            renderGlowLayer(graphics, Math.round(OUTER_RAY_GLOW_SIZE * profile.sizeMultiplier()), -seconds * 12.0F, redChannel, greenChannel, blueChannel, scaledAlpha(alpha, 0.38F, profile.intensityMultiplier()));
            renderGlowLayer(graphics, Math.round(48 * profile.sizeMultiplier()), seconds * 18.0F + 45.0F, redChannel, greenChannel, blueChannel, scaledAlpha(alpha, 0.55F, profile.intensityMultiplier()));
            renderGlowLayer(graphics, Math.round(RAY_GLOW_SIZE * profile.sizeMultiplier()), -seconds * 24.0F + 90.0F, redChannel, greenChannel, blueChannel, scaledAlpha(alpha, 0.75F, profile.intensityMultiplier()));
            renderGlowLayer(graphics, Math.round(36 * profile.sizeMultiplier()), seconds * 30.0F + 135.0F, redChannel, greenChannel, blueChannel, scaledAlpha(alpha, 1.0F, profile.intensityMultiplier()));
        } finally {
            // Restored in finally so a failed draw cannot leave additive blending or disabled
            // depth testing for later GUI rendering.
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();
        }

        graphics.pose().popPose();
    }

    /**
     * Per-rarity size and brightness multipliers for the glow; any rarity not listed uses 1.0 for
     * both.
     */
    private static GlowProfile glowProfile(ItemRarity rarity) {
        return switch (rarity) {
            case LIGHT_RED -> new GlowProfile(1.05F, 1.03F);
            case PINK -> new GlowProfile(1.12F, 1.07F);
            case LIGHT_PURPLE -> new GlowProfile(1.20F, 1.12F);
            case LIME -> new GlowProfile(1.28F, 1.17F);
            case YELLOW -> new GlowProfile(1.34F, 1.23F);
            case CYAN -> new GlowProfile(1.40F, 1.30F);
            case RED -> new GlowProfile(1.46F, 1.37F);
            case PURPLE -> new GlowProfile(1.52F, 1.44F);
            case MASTER -> new GlowProfile(1.38F, 1.22F);
            default -> new GlowProfile(1.00F, 1.00F);
        };
    }

    private static int scaledAlpha(int alpha, float layerIntensity, float rarityIntensity) {
        // Clamped because the multipliers can push the inner layers past 255, e.g. 235 × 1.0 ×
        // 1.44 ≈ 338 becomes 255.
        return Mth.clamp(Math.round(alpha * layerIntensity * rarityIntensity), 0, 255);
    }

    private void renderRaritySparkles(GuiGraphics graphics, int itemX, int itemY, long now) {
        ItemRarity rarity = component.itemRarity();
        if (!hasSparkles(rarity)) {
            return;
        }

        // Uses the same additive setup as the glow; the position-tex-color shader set here is what
        // renderTextureLayer relies on, since it binds only the texture.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        try {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
            float seconds = (now - ANIMATION_START_NANOS) / 1_000_000_000.0F;
            switch (rarity) {
                case LIGHT_RED -> renderEpicStars(graphics, itemX, itemY, seconds);
                case PINK -> renderLegendaryStars(graphics, itemX, itemY, seconds);
                case LIGHT_PURPLE -> renderMythicStars(graphics, itemX, itemY, seconds);
                case LIME -> renderDivineStars(graphics, itemX, itemY, seconds);
                case YELLOW -> renderExaltedStars(graphics, itemX, itemY, seconds);
                case CYAN -> renderCelestialStars(graphics, itemX, itemY, seconds);
                case RED -> renderApexStars(graphics, itemX, itemY, seconds);
                case PURPLE -> renderTranscendentStars(graphics, itemX, itemY, seconds);
                case MASTER -> renderMasterTooltipStars(graphics, itemX, itemY, now);
                case DONATOR -> renderDonatorStars(graphics, itemX, itemY, seconds);
                case RAINBOW -> renderRainbowStars(graphics, itemX, itemY, seconds);
                // Rarities that pass hasSparkles but have no case here draw nothing.
                default -> {
                }
            }
        } finally {
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();
        }
    }

    private static boolean hasSparkles(ItemRarity rarity) {
        // True for any rarity at or above the LIGHT_RED level, plus the three named special
        // rarities.
        return rarity.getLevel() >= ItemRarity.LIGHT_RED.getLevel()
                || rarity == ItemRarity.DONATOR
                || rarity == ItemRarity.RAINBOW
                || rarity == ItemRarity.MASTER;
    }

    /**
     * Four stars fly outward from the icon center along the axes, moving from 1.5 to 11.5 pixels
     * out over each 1.2 s cycle.
     */
    private static void renderEpicStars(GuiGraphics graphics, int itemX, int itemY, float seconds) {
        float progress = cycle(seconds, 1.2F, 0.0F);
        float distance = 1.5F + progress * 10.0F;
        int alpha = pathAlpha(progress);

        renderLegacyStar(graphics, itemX + 8.0F - distance, itemY + 8.0F, alpha);
        renderLegacyStar(graphics, itemX + 8.0F + distance, itemY + 8.0F, alpha);
        renderLegacyStar(graphics, itemX + 8.0F, itemY + 8.0F - distance, alpha);
        renderLegacyStar(graphics, itemX + 8.0F, itemY + 8.0F + distance, alpha);
    }

    /**
     * Four stars sit at fixed points around the icon corners, each pulsing and wobbling out of
     * step by a 1.6-radian phase.
     */
    private static void renderLegendaryStars(GuiGraphics graphics, int itemX, int itemY, float seconds) {
        renderPulsingLegacyStar(graphics, itemX + 2.0F, itemY - 1.0F, seconds, 0.0F);
        renderPulsingLegacyStar(graphics, itemX + 17.0F, itemY + 4.0F, seconds, 1.6F);
        renderPulsingLegacyStar(graphics, itemX + 14.0F, itemY + 17.0F, seconds, 3.2F);
        renderPulsingLegacyStar(graphics, itemX - 1.0F, itemY + 13.0F, seconds, 4.8F);
    }

    /**
     * Four stars on rows 4.2 pixels apart slide in to the center x, alternately from the left (-4)
     * and right (+20), staggered by 0.23 of a 1.8 s cycle.
     */
    private static void renderMythicStars(GuiGraphics graphics, int itemX, int itemY, float seconds) {
        for (int index = 0; index < 4; index++) {
            float progress = cycle(seconds, 1.8F, index * 0.23F);
            float startX = index % 2 == 0 ? itemX - 4.0F : itemX + 20.0F;
            float x = Mth.lerp(progress, startX, itemX + 8.0F);
            renderLegacyStar(graphics, x, itemY + 2.0F + index * 4.2F, pathAlpha(progress));
        }
    }

    /**
     * Three columns 5.2 pixels apart carry stars falling from 4 pixels above the icon to 13 below
     * its top over 1.75 s.
     */
    private static void renderDivineStars(GuiGraphics graphics, int itemX, int itemY, float seconds) {
        for (int index = 0; index < 3; index++) {
            float progress = cycle(seconds, 1.75F, index * 0.31F);
            renderLegacyStar(graphics, itemX + 3.0F + index * 5.2F, itemY - 4.0F + progress * 17.0F, pathAlpha(progress));
        }
    }

    /**
     * Five stars travel the diagonal from (-3, -3) to (21, 21) relative to the icon, spaced 0.17
     * of a cycle apart.
     */
    private static void renderExaltedStars(GuiGraphics graphics, int itemX, int itemY, float seconds) {
        for (int index = 0; index < 5; index++) {
            float progress = cycle(seconds, 1.7F, index * 0.17F);
            renderLegacyStar(graphics, itemX - 3.0F + progress * 24.0F, itemY - 3.0F + progress * 24.0F, pathAlpha(progress));
        }
    }

    /**
     * Four stars rise along the opposite diagonal from (-4, 20) to (21, -5), with each row nudged
     * 1.2 pixels further down.
     */
    private static void renderCelestialStars(GuiGraphics graphics, int itemX, int itemY, float seconds) {
        for (int index = 0; index < 4; index++) {
            float progress = cycle(seconds, 1.35F, index * 0.24F);
            renderLegacyStar(graphics, itemX - 4.0F + progress * 25.0F, itemY + 20.0F - progress * 25.0F + index * 1.2F, pathAlpha(progress));
        }
    }

    /**
     * Stars rise 14 pixels from just below the center with a 2.5-pixel upward arc, spreading 10 or
     * 6 pixels left or right according to their direction.
     */
    private static void renderApexStars(GuiGraphics graphics, int itemX, int itemY, float seconds) {
        float[] horizontalDirections = new float[] {-1.0F, 1.0F, -0.6F, 0.6F};
        for (int index = 0; index < horizontalDirections.length; index++) {
            float progress = cycle(seconds, 1.05F, index * 0.19F);
            float x = itemX + 8.0F + horizontalDirections[index] * progress * 10.0F;
            float y = itemY + 11.0F - progress * 14.0F - Mth.sin(progress * (float) Math.PI) * 2.5F;
            renderLegacyStar(graphics, x, y, pathAlpha(progress));
        }
    }

    /**
     * Five stars converge on the icon center from the four sides and the top, each interpolated
     * from its origin offset.
     */
    private static void renderTranscendentStars(GuiGraphics graphics, int itemX, int itemY, float seconds) {
        float[][] origins = {
                {-4.0F, 3.0F},
                {20.0F, 3.0F},
                {20.0F, 17.0F},
                {-4.0F, 17.0F},
                {8.0F, -5.0F}
        };
        for (int index = 0; index < origins.length; index++) {
            float progress = cycle(seconds, 1.9F, index * 0.18F);
            float x = Mth.lerp(progress, itemX + origins[index][0], itemX + 8.0F);
            float y = Mth.lerp(progress, itemY + origins[index][1], itemY + 8.0F);
            renderLegacyStar(graphics, x, y, pathAlpha(progress));
        }
    }

    /**
     * Three rows 5.4 pixels apart carry stars crossing left to right over 1.65 s.
     */
    private static void renderDonatorStars(GuiGraphics graphics, int itemX, int itemY, float seconds) {
        for (int index = 0; index < 3; index++) {
            float progress = cycle(seconds, 1.65F, index * 0.27F);
            renderLegacyStar(graphics, itemX - 3.0F + progress * 24.0F, itemY + 4.0F + index * 5.4F, pathAlpha(progress));
        }
    }

    /**
     * Five stars cross left to right while tracing one full sine wave of 5-pixel amplitude.
     */
    private static void renderRainbowStars(GuiGraphics graphics, int itemX, int itemY, float seconds) {
        for (int index = 0; index < 5; index++) {
            float progress = cycle(seconds, 2.05F, index * 0.18F);
            float x = itemX - 3.0F + progress * 24.0F;
            float y = itemY + 8.0F + Mth.sin(progress * (float) Math.PI * 2.0F) * 5.0F;
            renderLegacyStar(graphics, x, y, pathAlpha(progress));
        }
    }

    /**
     * Unlike the cyclic effects, this one uses the raw timestamp, because each sparkle keeps its
     * own random start time and duration in the slot pool.
     */
    private static void renderMasterTooltipStars(GuiGraphics graphics, int itemX, int itemY, long now) {
        initializeMasterSparkles(now);
        lastMasterSparkleRenderAt = now;

        for (RisingSparkle sparkle : MASTER_RISING_SPARKLES) {
            // Expiring before spawning lets finished slots be reused in the same frame.
            if (sparkle.active && now - sparkle.startedAtNanos >= sparkle.durationNanos) {
                sparkle.active = false;
            }
        }

        // Catches up on every spawn due since the last frame, stamping each with its scheduled
        // time rather than now so sparkles stay evenly spaced. Any gap over 500 ms resets the
        // schedule instead, and 500 ms is shorter than any rise time, so caught-up sparkles never
        // start out already finished.
        while (now >= nextMasterSparkleSpawnAt) {
            spawnMasterSparkle(nextMasterSparkleSpawnAt);
            nextMasterSparkleSpawnAt += nextMasterSparkleSpawnDelay();
        }

        for (RisingSparkle sparkle : MASTER_RISING_SPARKLES) {
            if (!sparkle.active) {
                continue;
            }

            // Example: at progress 0.5, fadeIn is 1 and fadeOut is 0.5, so alpha = round(0.5 ×
            // 255) = 128; each sparkle climbs 26 pixels, from 18 below the icon top to 8 above it,
            // and fades in over the first 12% of its rise.
            float progress = (float) (now - sparkle.startedAtNanos) / sparkle.durationNanos;
            float fadeIn = Mth.clamp(progress / 0.12F, 0.0F, 1.0F);
            float fadeOut = 1.0F - progress;
            int alpha = Mth.clamp(Math.round(fadeIn * fadeOut * SPARKLE_COLOR), 0, SPARKLE_COLOR);
            float horizontalDrift = Mth.sin(progress * (float) Math.PI + sparkle.driftPhase) * 0.8F;
            float x = itemX + sparkle.startX + horizontalDrift;
            float y = itemY + 18.0F - progress * 26.0F;
            renderLegacyStar(graphics, x, y, alpha);
        }
    }

    private static void initializeMasterSparkles(long now) {
        // Re-initializes on first use or after more than 500 ms without a master render, clearing
        // leftover sparkles and scheduling an immediate spawn.
        if (masterSparklesInitialized && now - lastMasterSparkleRenderAt <= MASTER_SPARKLE_RESET_NANOS) {
            return;
        }

        for (RisingSparkle sparkle : MASTER_RISING_SPARKLES) {
            sparkle.active = false;
        }

        nextMasterSparkleSpawnAt = now;
        masterSparklesInitialized = true;
    }

    /**
     * Claims the first free slot; when all eight are busy the spawn is dropped, though the caller
     * still advances the schedule.
     */
    private static void spawnMasterSparkle(long startedAtNanos) {
        for (RisingSparkle sparkle : MASTER_RISING_SPARKLES) {
            if (sparkle.active) {
                continue;
            }

            sparkle.active = true;
            sparkle.startedAtNanos = startedAtNanos;
            sparkle.durationNanos = nextMasterSparkleDuration();
            // The start x falls 1 to 17 pixels across the icon, and the drift phase is a random
            // angle in [0, 2π), giving a sway of ±0.8 pixels.
            sparkle.startX = 1.0F + MASTER_SPARKLE_RANDOM.nextFloat() * 16.0F;
            sparkle.driftPhase = MASTER_SPARKLE_RANDOM.nextFloat() * (float) Math.PI * 2.0F;
            return;
        }
    }

    /**
     * Picks a uniform random duration between the minimum and maximum; the spawn delay below
     * follows the same pattern.
     */
    private static long nextMasterSparkleDuration() {
        return MASTER_SPARKLE_MIN_RISE_NANOS
                + (long) (MASTER_SPARKLE_RANDOM.nextDouble()
                        * (MASTER_SPARKLE_MAX_RISE_NANOS - MASTER_SPARKLE_MIN_RISE_NANOS));
    }

    private static long nextMasterSparkleSpawnDelay() {
        return MASTER_SPARKLE_MIN_SPAWN_NANOS
                + (long) (MASTER_SPARKLE_RANDOM.nextDouble()
                        * (MASTER_SPARKLE_MAX_SPAWN_NANOS - MASTER_SPARKLE_MIN_SPAWN_NANOS));
    }

    /**
     * Returns the fractional part of seconds / duration + phase, a looping progress in [0, 1);
     * e.g. seconds 3.0, duration 1.2, phase 0 gives 2.5, hence 0.5. Phase offsets stagger the
     * stars within one effect.
     */
    private static float cycle(float seconds, float duration, float phase) {
        float value = seconds / duration + phase;
        return value - (float) Math.floor(value);
    }

    /**
     * Gives a bell-shaped alpha along a path: the star is hidden while sin(π·progress) ≤ 0.2,
     * roughly the first and last 6.4% of the cycle, then jumps to 128 and peaks at 255 mid-path;
     * e.g. visibility 0.6 gives 128 + 0.5 × 127 ≈ 192.
     */
    private static int pathAlpha(float progress) {
        float visibility = Mth.sin(progress * (float) Math.PI);
        if (visibility <= 0.20F) {
            return 0;
        }

        return Mth.clamp(Math.round(128.0F + ((visibility - 0.20F) / 0.80F) * 127.0F), 0, 255);
    }

    private static void renderPulsingLegacyStar(GuiGraphics graphics, float x, float y, float seconds, float phase) {
        // Brightness in [0, 1] maps alpha onto 128–255, so pulsing stars never go fully dark.
        float brightness = (Mth.sin(seconds * 4.5F + phase) + 1.0F) * 0.5F;
        int alpha = Mth.clamp(Math.round(128.0F + brightness * 127.0F), 0, 255);
        float horizontalOffset = Mth.sin(seconds * 1.8F + phase) * 0.9F;
        float verticalOffset = Mth.cos(seconds * 2.3F + phase) * 0.9F;
        renderLegacyStar(graphics, x + horizontalOffset, y + verticalOffset, alpha);
    }

    private static void renderLegacyStar(GuiGraphics graphics, float x, float y, int alpha) {
        // Skips zero alpha so hidden path stars issue no draw; the 2-pixel quad is centered on (x,
        // y).
        if (alpha <= 0) {
            return;
        }

        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        renderTextureLayer(graphics, STAR_TEXTURE, STAR_SIZE, SPARKLE_COLOR, SPARKLE_COLOR, SPARKLE_COLOR, alpha,
                STAR_UV_MIN, STAR_UV_MAX, STAR_UV_MIN, STAR_UV_MAX);
        graphics.pose().popPose();
    }

    private static void renderGlowLayer(GuiGraphics graphics, int size, float rotation, int red, int green, int blue, int alpha) {
        graphics.pose().pushPose();
        // Rotates around the current origin, which renderRarityGlow has already placed at the icon
        // center.
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(rotation));
        renderTextureLayer(graphics, RAY_GLOW_TEXTURE, size, red, green, blue, alpha,
                RAY_GLOW_UV_MIN, RAY_GLOW_UV_MAX, RAY_GLOW_UV_MIN, RAY_GLOW_UV_MAX);
        graphics.pose().popPose();
    }

    /**
     * Draws a square of the given size centered on the current pose origin, sampling only the
     * given UV sub-rectangle and tinting every vertex with one color. It binds the texture but not
     * the shader or blend state, which callers must set, and it draws immediately instead of
     * batching.
     */
    private static void renderTextureLayer(GuiGraphics graphics, ResourceLocation texture, int size, int red, int green, int blue,
                                           int alpha, float minU, float maxU, float minV, float maxV) {
        float halfSize = size / 2.0F;
        RenderSystem.setShaderTexture(0, texture);

        Matrix4f pose = graphics.pose().last().pose();
        // Corners are added in the order top-left, bottom-left, bottom-right, top-right to form
        // one quad.
        BufferBuilder vertices = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        vertices.addVertex(pose, -halfSize, -halfSize, 0.0F).setUv(minU, minV).setColor(red, green, blue, alpha);
        vertices.addVertex(pose, -halfSize, halfSize, 0.0F).setUv(minU, maxV).setColor(red, green, blue, alpha);
        vertices.addVertex(pose, halfSize, halfSize, 0.0F).setUv(maxU, maxV).setColor(red, green, blue, alpha);
        vertices.addVertex(pose, halfSize, -halfSize, 0.0F).setUv(maxU, minV).setColor(red, green, blue, alpha);

        BufferUploader.drawWithShader(vertices.buildOrThrow());
    }

    private record GlowProfile(float sizeMultiplier, float intensityMultiplier) {
    }

    /**
     * A mutable slot in the master sparkle pool; active marks the slot as in use, and both
     * timestamps are System.nanoTime values.
     */
    private static final class RisingSparkle {
        private boolean active;
        private float startX;
        private float driftPhase;
        private long startedAtNanos;
        private long durationNanos;
    }
}
