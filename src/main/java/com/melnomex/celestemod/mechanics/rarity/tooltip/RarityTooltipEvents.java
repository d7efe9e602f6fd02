/*
 * Restyles item tooltips on the client according to the rarity that RarityLoader gives the item's
 * registry id, working from the tooltip color event. Depending on rarity, it either recolors the
 * vanilla gradient and border, or draws its own textures at a fixed depth and zeroes the vanilla
 * colors so only the custom art shows. Textured pieces are laid out as nine-slices whose sizes
 * come from each texture's .mcmeta, with built-in defaults when metadata is missing or unreadable.
 * Higher rarities also get animated corner sparkles, whose random layout lives in static state
 * that lasts while the same stack stays hovered.
 */
package com.melnomex.celestemod.mechanics.rarity.tooltip;

import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.mechanics.rarity.ItemRarity;
import com.melnomex.celestemod.mechanics.rarity.RarityLoader;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.resources.metadata.gui.GuiMetadataSection;
import net.minecraft.client.resources.metadata.gui.GuiSpriteScaling;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

/**
 * Tooltip-only rarity overrides.
 *
 * Only the hover tooltip chrome is changed. COMMON tooltips are left as they are.
 * UNCOMMON uses custom ninepatch background and frame textures.
 * Levels >= LIGHT_RED, plus DONATOR, RAINBOW and MASTER, also get sparkles
 * at the bottom-left and bottom-right corners.
 */
@EventBusSubscriber(modid = "celestemod", value = Dist.CLIENT)
public class RarityTooltipEvents {
    /**
     * Stretched over the content area plus a 4-pixel margin; its transparent border is skipped
     * using the padding read from this texture's own metadata.
     */
    private static final ResourceLocation UNCOMMON_BACKGROUND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod",
                    "textures/gui/sprites/tooltip/uncommon_background.png");
    /**
     * Nine-sliced around the content plus a 13-pixel margin, with the middle left undrawn so the
     * background beneath stays visible.
     */
    private static final ResourceLocation UNCOMMON_FRAME_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod",
                    "textures/gui/sprites/tooltip/uncommon_frame.png");
    private static final ResourceLocation LEGENDARY_FRAME_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod",
                    "textures/gui/sprites/tooltip/legendary_frame.png");
    /**
     * Unlike the uncommon background, this one is drawn as a full nine-slice including its center.
     */
    private static final ResourceLocation LEGENDARY_BACKGROUND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod",
                    "textures/gui/sprites/tooltip/legendary_background.png");
    private static final ResourceLocation RARE_FRAME_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod",
                    "textures/gui/sprites/tooltip/rare_frame.png");
    /**
     * Holds four 5x5 animation frames stacked vertically in a 5x20 sheet; frame n is sampled at v
     * = n * 5.
     */
    private static final ResourceLocation SPARKLE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("celestemod",
                    "textures/gui/effect/sparkle.png");

    /**
     * Distance from the content origin to the outer edge of the frame textures on each side, so
     * frames reach 26 pixels beyond the content in each dimension.
     */
    private static final int VANILLA_TOOLTIP_MARGIN = 13;
    /**
     * Padding between the content and the edge of the filled background, which is the rectangle
     * both custom backgrounds cover.
     */
    private static final int VANILLA_BACKGROUND_MARGIN = 4;
    /**
     * Depth for frames; backgrounds go one unit below and sparkles one above, so sparkles sit over
     * frames and backgrounds stay under them.
     */
    private static final int TOOLTIP_Z_LAYER = 400;
    private static final int SPARKLE_FRAME_SIZE = 5;
    private static final int SPARKLE_TEXTURE_HEIGHT = 20;
    /**
     * Ping-pong order through the four sheet frames, so one six-step cycle grows to the largest
     * frame and shrinks back.
     */
    private static final int[] SPARKLE_FRAME_SEQUENCE = {0, 1, 2, 3, 2, 1};
    private static final long SPARKLE_FRAME_DURATION_NANOS = 250_000_000L;
    /**
     * A gap between renders longer than one animation step counts as the tooltip having closed, so
     * reopening it picks a new sparkle layout.
     */
    private static final long SPARKLE_LAYOUT_RESET_NANOS = SPARKLE_FRAME_DURATION_NANOS;
    private static final Random SPARKLE_RANDOM = new Random();
    /**
     * Reads a custom section named after the mod id from a texture's .mcmeta; it is used only for
     * the uncommon background padding.
     */
    private static final MetadataSectionType<CelesteTooltipTextureMetadata> CELESTE_TOOLTIP_TEXTURE_METADATA =
            MetadataSectionType.fromCodec("celestemod", CelesteTooltipTextureMetadata.CODEC);

    /**
     * Remembered across frames to tell whether the same tooltip is still showing; this field, the
     * timestamp and the offsets below are written only by ensureCornerSparkleOffsets.
     */
    private static ItemStack lastSparkleStack = ItemStack.EMPTY;
    private static long lastSparkleRenderAt;
    private static CornerSparkleOffsets cornerSparkleOffsets = CornerSparkleOffsets.random();

    /**
     * Runs at high priority and changes the event's colors, so listeners at lower priority get the
     * colors chosen here.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onTooltipColor(RenderTooltipEvent.Color event) {
        // If either config toggle is off, every tooltip is left untouched, sparkles included.
        if (!ClientConfig.CUSTOM_TOOLTIPS.get() || !ClientConfig.RARITY_BACKGROUNDS.get()) return;

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        ItemRarity rarity = RarityLoader.getRarity(id);
        if (rarity == ItemRarity.COMMON) return;

        // Uncommon is fully textured: the custom background and frame are drawn first, then every
        // vanilla color is set to 0, whose alpha byte is zero, so vanilla's own box is invisible;
        // returning here also means uncommon never gets sparkles.
        if (rarity == ItemRarity.UNCOMMON) {
            renderUncommonBackground(event);
            event.setBackground(0);
            event.setBorderStart(0);
            event.setBorderEnd(0);
            return;
        }

        // Example with color 0xFF8000: the background start darkens by 0.14 to 0x231100 and
        // becomes 0xF0231100, the border start keeps the full color at alpha 255, and the border
        // end darkens to 0x8C4600, giving 0xFF8C4600.
        int color = rarity.getColor();
        event.setBackgroundStart(argb(240, darken(color, 0.14f)));
        event.setBackgroundEnd(argb(240, darken(color, 0.08f)));
        event.setBorderStart(argb(255, color));
        event.setBorderEnd(argb(255, darken(color, 0.55f)));

        // RARE draws the same gradient itself one layer beneath its frame and then hides vanilla's
        // box, so the frame texture replaces the border; rarities other than RARE and PINK keep
        // the recolored vanilla box set above.
        if (rarity == ItemRarity.RARE) {
            renderRarityGradientBackground(event, color);
            renderRareFrame(event);
            event.setBackground(0);
            event.setBorderStart(0);
            event.setBorderEnd(0);
        } else if (rarity == ItemRarity.PINK) {
            renderLegendaryBackground(event);
            renderLegendaryFrame(event);
            event.setBackground(0);
            event.setBorderStart(0);
            event.setBorderEnd(0);
        }

        // Reached by every rarity except COMMON and UNCOMMON; hasFrameSparkle decides whether
        // anything is drawn.
        renderTooltipCornerSparkle(event, rarity);
    }

    /**
     * Draws six sparkles along the bottom edge, all inside one pushed pose raised above the frame
     * layer.
     */
    private static void renderTooltipCornerSparkle(RenderTooltipEvent.Color event, ItemRarity rarity) {
        if (!hasFrameSparkle(rarity)) return;

        TooltipSize size = tooltipSize(event);

        long now = System.nanoTime();
        // Must run before the offsets are read below, since it may replace them for a new stack or
        // a reopened tooltip.
        ensureCornerSparkleOffsets(event.getItemStack(), now);

        // The minus 2 roughly centres a 5-pixel sparkle on the content's corner; for x = 100,
        // width 80, y = 50 and height 30, sparkles sit at left 98, right 178 and bottom 78.
        final int left = event.getX() - 2;
        final int right = event.getX() + size.width() - 2;
        final int bottom = event.getY() + size.height() - 2;

        event.getGraphics().pose().pushPose();
        event.getGraphics().pose().translate(0.0F, 0.0F, TOOLTIP_Z_LAYER + 1.0F);

        // One sparkle on each bottom corner plus two randomly offset ones beside it.
        blitTooltipSparkle(event, left, bottom, frameAt(now, 0));
        // The six calls use phases 0 to 5 once each, so every sparkle is at a different step of
        // the cycle.
        blitTooltipSparkle(event, right, bottom, frameAt(now, 3));
        // Offsets push the extra sparkles upward and inward, rightward from the left corner and
        // leftward from the right one, by 2 to 9 pixels each way.
        blitTooltipSparkle(event, left + cornerSparkleOffsets.leftFirstX(),
                bottom - cornerSparkleOffsets.leftFirstY(), frameAt(now, 1));
        blitTooltipSparkle(event, left + cornerSparkleOffsets.leftSecondX(),
                bottom - cornerSparkleOffsets.leftSecondY(), frameAt(now, 4));
        blitTooltipSparkle(event, right - cornerSparkleOffsets.rightFirstX(),
                bottom - cornerSparkleOffsets.rightFirstY(), frameAt(now, 2));
        blitTooltipSparkle(event, right - cornerSparkleOffsets.rightSecondX(),
                bottom - cornerSparkleOffsets.rightSecondY(), frameAt(now, 5));

        event.getGraphics().pose().popPose();
    }

    /**
     * Keeps one random layout while the same item and components stay hovered with no gap longer
     * than the reset interval, and picks a new one otherwise. The timestamp is updated on every
     * call, so a tooltip shown without pause never times out.
     */
    private static void ensureCornerSparkleOffsets(ItemStack stack, long now) {
        if (!ItemStack.isSameItemSameComponents(stack, lastSparkleStack)
                || now - lastSparkleRenderAt > SPARKLE_LAYOUT_RESET_NANOS) {
            // A count-1 copy is kept, so the check ignores stack size and the remembered stack is
            // separate from the hovered one.
            lastSparkleStack = stack.copyWithCount(1);
            cornerSparkleOffsets = CornerSparkleOffsets.random();
        }
        lastSparkleRenderAt = now;
    }

    /**
     * Splits time into 250 ms steps and adds the phase before wrapping into the sequence; at now =
     * 1.3 s there have been 5 steps, so phase 3 gives index 8 % 6 = 2 and frame 2.
     */
    private static int frameAt(long now, int phase) {
        int index = (int) ((now / SPARKLE_FRAME_DURATION_NANOS + phase) % SPARKLE_FRAME_SEQUENCE.length);
        return SPARKLE_FRAME_SEQUENCE[index];
    }

    private static void blitTooltipSparkle(RenderTooltipEvent.Color event, int x, int y, int frame) {
        // Draws the 5x5 region at u = 0, v = frame * 5 of the 5x20 sheet at native size; frame 3
        // reads rows 15 to 19.
        event.getGraphics().blit(SPARKLE_TEXTURE, x, y, SPARKLE_FRAME_SIZE, SPARKLE_FRAME_SIZE, 0.0F,
                frame * SPARKLE_FRAME_SIZE, SPARKLE_FRAME_SIZE, SPARKLE_FRAME_SIZE,
                SPARKLE_FRAME_SIZE, SPARKLE_TEXTURE_HEIGHT);
    }

    /**
     * True for every rarity whose level is at least LIGHT_RED's, and for the three named ones
     * whatever their level.
     */
    private static boolean hasFrameSparkle(ItemRarity rarity) {
        return rarity.getLevel() >= ItemRarity.LIGHT_RED.getLevel()
                || rarity == ItemRarity.DONATOR
                || rarity == ItemRarity.RAINBOW
                || rarity == ItemRarity.MASTER;
    }

    /**
     * Eight separate offsets, an x and a y for each of the two extra sparkles per corner; a new
     * set is made only through random().
     */
    private record CornerSparkleOffsets(int leftFirstX, int leftFirstY, int leftSecondX, int leftSecondY,
                                        int rightFirstX, int rightFirstY, int rightSecondX, int rightSecondY) {
        private static CornerSparkleOffsets random() {
            return new CornerSparkleOffsets(
                    randomOffset(), randomOffset(),
                    randomOffset(), randomOffset(),
                    randomOffset(), randomOffset(),
                    randomOffset(), randomOffset());
        }

        private static int randomOffset() {
            // nextInt(8) yields 0 to 7, so each offset falls in 2 to 9 and an extra sparkle never
            // sits exactly on its corner sparkle.
            return 2 + SPARKLE_RANDOM.nextInt(8);
        }
    }

    /**
     * Applies the same config and rarity checks that onTooltipColor uses to choose the uncommon
     * path, for a single stack.
     */
    private static boolean usesCustomTooltipBackground(ItemStack stack) {
        return ClientConfig.CUSTOM_TOOLTIPS.get() && ClientConfig.RARITY_BACKGROUNDS.get()
                && RarityLoader.getRarity(BuiltInRegistries.ITEM.getKey(stack.getItem())) == ItemRarity.UNCOMMON;
    }

    /**
     * Builds the uncommon look in one raised pose: the background over the content plus 4 pixels,
     * then the frame over the content plus 13 pixels, drawn second at the same depth so it lands
     * on top.
     */
    private static void renderUncommonBackground(RenderTooltipEvent.Color event) {
        TooltipSize size = tooltipSize(event);
        final int width = size.width();
        final int height = size.height();
        // For content 80 by 30 at (100, 50), the frame rectangle starts at (87, 37) and measures
        // 106 by 56.
        final int x = event.getX() - VANILLA_TOOLTIP_MARGIN;
        final int y = event.getY() - VANILLA_TOOLTIP_MARGIN;
        final int outerWidth = width + VANILLA_TOOLTIP_MARGIN * 2;
        final int outerHeight = height + VANILLA_TOOLTIP_MARGIN * 2;

        event.getGraphics().pose().pushPose();
        event.getGraphics().pose().translate(0.0F, 0.0F, TOOLTIP_Z_LAYER);

        renderUncommonGradient(event, width, height);

        renderUncommonFrame(event, x, y, outerWidth, outerHeight);

        event.getGraphics().pose().popPose();
    }

    /**
     * Width is the widest component and height the sum of all heights; an empty list yields 0 by
     * 0.
     */
    private static TooltipSize tooltipSize(RenderTooltipEvent.Color event) {
        int width = 0;
        // A single-line tooltip starts at -2, so one 10-pixel line measures 8 high, while two such
        // lines measure 20.
        int height = event.getComponents().size() == 1 ? -2 : 0;

        for (ClientTooltipComponent component : event.getComponents()) {
            width = Math.max(width, component.getWidth(event.getFont()));
            height += component.getHeight();
        }
        return new TooltipSize(width, height);
    }

    private record TooltipSize(int width, int height) {
    }

    /**
     * Stretches only the opaque middle of the texture, skipping transparentPadding pixels on each
     * side; with the default 100x100 and padding 8 it maps the 84x84 square at (8, 8) onto a
     * rectangle 8 pixels wider and taller than the content.
     */
    private static void renderUncommonGradient(RenderTooltipEvent.Color event, int width, int height) {
        TooltipBackgroundMetadata background = backgroundMetadata();
        final int x = event.getX() - VANILLA_BACKGROUND_MARGIN;
        final int y = event.getY() - VANILLA_BACKGROUND_MARGIN;

        event.getGraphics().blit(UNCOMMON_BACKGROUND_TEXTURE, x, y, width + VANILLA_BACKGROUND_MARGIN * 2,
                height + VANILLA_BACKGROUND_MARGIN * 2, background.transparentPadding(),
                background.transparentPadding(), background.contentWidth(), background.contentHeight(),
                background.width(), background.height());
    }

    /**
     * Each failure path ends in DEFAULT: no resource, no custom section, a read error, or values
     * that validated rejects; a section without a tooltip_background key also yields DEFAULT
     * through the codec.
     */
    private static TooltipBackgroundMetadata backgroundMetadata() {
        try {
            return Minecraft.getInstance().getResourceManager().getResource(UNCOMMON_BACKGROUND_TEXTURE)
                    .flatMap(resource -> {
                        // A malformed .mcmeta is turned into an empty result here, so the chain
                        // falls through to DEFAULT.
                        try {
                            return resource.metadata().getSection(CELESTE_TOOLTIP_TEXTURE_METADATA);
                        } catch (Exception ignored) {
                            return Optional.empty();
                        }
                    })
                    .map(CelesteTooltipTextureMetadata::tooltipBackground)
                    .map(TooltipBackgroundMetadata::validated)
                    .orElse(TooltipBackgroundMetadata.DEFAULT);
        } catch (Exception ignored) {
            return TooltipBackgroundMetadata.DEFAULT;
        }
    }

    private static void renderUncommonFrame(RenderTooltipEvent.Color event, int x, int y, int width, int height) {
        renderTooltipFrame(event, UNCOMMON_FRAME_TEXTURE, x, y, width, height);
    }

    private static void renderLegendaryFrame(RenderTooltipEvent.Color event) {
        renderRarityFrame(event, LEGENDARY_FRAME_TEXTURE);
    }

    private static void renderRareFrame(RenderTooltipEvent.Color event) {
        renderRarityFrame(event, RARE_FRAME_TEXTURE);
    }

    /**
     * The frame is drawn at the tooltip layer and reaches 13 pixels past the content on every
     * side, the same rectangle the uncommon frame uses.
     */
    private static void renderRarityFrame(RenderTooltipEvent.Color event, ResourceLocation texture) {
        TooltipSize size = tooltipSize(event);

        int x = event.getX() - VANILLA_TOOLTIP_MARGIN;
        int y = event.getY() - VANILLA_TOOLTIP_MARGIN;
        int width = size.width() + VANILLA_TOOLTIP_MARGIN * 2;
        int height = size.height() + VANILLA_TOOLTIP_MARGIN * 2;

        event.getGraphics().pose().pushPose();
        event.getGraphics().pose().translate(0.0F, 0.0F, TOOLTIP_Z_LAYER);
        renderTooltipFrame(event, texture, x, y, width, height);
        event.getGraphics().pose().popPose();
    }

    /**
     * Redraws the gradient the event was set to, one layer below the frame, because the caller
     * then zeroes the event's own colors.
     */
    private static void renderRarityGradientBackground(RenderTooltipEvent.Color event, int color) {
        TooltipSize size = tooltipSize(event);

        int x = event.getX() - VANILLA_BACKGROUND_MARGIN;
        int y = event.getY() - VANILLA_BACKGROUND_MARGIN;
        int width = size.width() + VANILLA_BACKGROUND_MARGIN * 2;
        int height = size.height() + VANILLA_BACKGROUND_MARGIN * 2;

        event.getGraphics().pose().pushPose();
        event.getGraphics().pose().translate(0.0F, 0.0F, TOOLTIP_Z_LAYER - 1.0F);
        event.getGraphics().fillGradient(x, y, x + width, y + height,
                argb(240, darken(color, 0.14f)), argb(240, darken(color, 0.08f)));
        event.getGraphics().pose().popPose();
    }

    /**
     * Same rectangle and layer as the gradient background, but filled from a full nine-slice
     * texture.
     */
    private static void renderLegendaryBackground(RenderTooltipEvent.Color event) {
        TooltipSize size = tooltipSize(event);

        int x = event.getX() - VANILLA_BACKGROUND_MARGIN;
        int y = event.getY() - VANILLA_BACKGROUND_MARGIN;
        int width = size.width() + VANILLA_BACKGROUND_MARGIN * 2;
        int height = size.height() + VANILLA_BACKGROUND_MARGIN * 2;

        event.getGraphics().pose().pushPose();
        event.getGraphics().pose().translate(0.0F, 0.0F, TOOLTIP_Z_LAYER - 1.0F);
        renderTooltipBackground(event, LEGENDARY_BACKGROUND_TEXTURE, x, y, width, height);
        event.getGraphics().pose().popPose();
    }

    /**
     * Draws a nine-slice ring without its center: four corners, then top and bottom edges
     * stretched across and side edges stretched down, leaving the interior to whatever is beneath.
     */
    private static void renderTooltipFrame(RenderTooltipEvent.Color event, ResourceLocation texture, int x, int y, int width, int height) {
        FrameSlices frame = frameSlices(texture);
        // Each border is capped at half the target size so opposite corners never overlap; with
        // 14-pixel borders and a 20-pixel height, top and bottom shrink to 10 and those corners
        // are squashed from their 14-pixel source.
        int left = Math.min(frame.left(), width / 2);
        int right = Math.min(frame.right(), width / 2);
        int top = Math.min(frame.top(), height / 2);
        int bottom = Math.min(frame.bottom(), height / 2);
        // Target spans use the capped borders while source spans use the uncapped ones, so edges
        // stretch the texture's middle strip; for the default 100-pixel texture that strip is 72
        // wide.
        int centerWidth = width - left - right;
        int centerHeight = height - top - bottom;
        int sourceCenterWidth = frame.width() - frame.left() - frame.right();
        int sourceCenterHeight = frame.height() - frame.top() - frame.bottom();

        blitFramePart(event, texture, x, y, left, top, 0, 0,
                frame.left(), frame.top(), frame);
        // Right-hand pieces read from u = frame.width() - frame.right(), which is 86 for the
        // default texture.
        blitFramePart(event, texture, x + width - right, y, right, top,
                frame.width() - frame.right(), 0, frame.right(), frame.top(), frame);
        blitFramePart(event, texture, x, y + height - bottom, left, bottom,
                0, frame.height() - frame.bottom(), frame.left(), frame.bottom(), frame);
        blitFramePart(event, texture, x + width - right, y + height - bottom, right, bottom,
                frame.width() - frame.right(), frame.height() - frame.bottom(),
                frame.right(), frame.bottom(), frame);

        blitFramePart(event, texture, x + left, y, centerWidth, top,
                frame.left(), 0, sourceCenterWidth, frame.top(), frame);
        blitFramePart(event, texture, x + left, y + height - bottom, centerWidth, bottom,
                frame.left(), frame.height() - frame.bottom(), sourceCenterWidth,
                frame.bottom(), frame);
        blitFramePart(event, texture, x, y + top, left, centerHeight,
                0, frame.top(), frame.left(), sourceCenterHeight, frame);
        blitFramePart(event, texture, x + width - right, y + top, right, centerHeight,
                frame.width() - frame.right(), frame.top(), frame.right(),
                sourceCenterHeight, frame);
    }

    /**
     * Same as renderTooltipFrame plus a ninth blit for the stretched center, so the texture also
     * fills the interior.
     */
    private static void renderTooltipBackground(RenderTooltipEvent.Color event, ResourceLocation texture, int x, int y, int width, int height) {
        FrameSlices frame = frameSlices(texture);
        int left = Math.min(frame.left(), width / 2);
        int right = Math.min(frame.right(), width / 2);
        int top = Math.min(frame.top(), height / 2);
        int bottom = Math.min(frame.bottom(), height / 2);
        int centerWidth = width - left - right;
        int centerHeight = height - top - bottom;
        int sourceCenterWidth = frame.width() - frame.left() - frame.right();
        int sourceCenterHeight = frame.height() - frame.top() - frame.bottom();

        blitFramePart(event, texture, x, y, left, top, 0, 0,
                frame.left(), frame.top(), frame);
        blitFramePart(event, texture, x + width - right, y, right, top,
                frame.width() - frame.right(), 0, frame.right(), frame.top(), frame);
        blitFramePart(event, texture, x, y + height - bottom, left, bottom,
                0, frame.height() - frame.bottom(), frame.left(), frame.bottom(), frame);
        blitFramePart(event, texture, x + width - right, y + height - bottom, right, bottom,
                frame.width() - frame.right(), frame.height() - frame.bottom(),
                frame.right(), frame.bottom(), frame);

        blitFramePart(event, texture, x + left, y, centerWidth, top,
                frame.left(), 0, sourceCenterWidth, frame.top(), frame);
        blitFramePart(event, texture, x + left, y + height - bottom, centerWidth, bottom,
                frame.left(), frame.height() - frame.bottom(), sourceCenterWidth,
                frame.bottom(), frame);
        blitFramePart(event, texture, x, y + top, left, centerHeight,
                0, frame.top(), frame.left(), sourceCenterHeight, frame);
        blitFramePart(event, texture, x + width - right, y + top, right, centerHeight,
                frame.width() - frame.right(), frame.top(), frame.right(),
                sourceCenterHeight, frame);
        // Maps the source middle, 72x72 for the default texture, onto all the space between the
        // capped borders.
        blitFramePart(event, texture, x + left, y + top, centerWidth, centerHeight,
                frame.left(), frame.top(), sourceCenterWidth, sourceCenterHeight, frame);
    }

    /**
     * UVs are scaled against frame.width() and frame.height(), so the metadata size must equal the
     * texture's real pixel size for pieces to line up.
     */
    private static void blitFramePart(RenderTooltipEvent.Color event, ResourceLocation texture,
                                      int x, int y, int width, int height,
                                      int u, int v, int uWidth, int vHeight,
                                      FrameSlices frame) {
        // Pieces with no area are skipped, as happens for a zero border or when capped borders
        // fill the whole target and leave no center.
        if (width <= 0 || height <= 0 || uWidth <= 0 || vHeight <= 0) return;
        event.getGraphics().blit(texture, x, y, width, height, u, v, uWidth, vHeight,
                frame.width(), frame.height());
    }

    /**
     * Takes slice sizes from the vanilla gui section of the texture's .mcmeta and accepts only
     * nine_slice scaling; any other scaling, missing metadata or a read error gives DEFAULT.
     */
    private static FrameSlices frameSlices(ResourceLocation texture) {
        try {
            return Minecraft.getInstance().getResourceManager().getResource(texture)
                    .flatMap(resource -> {
                        try {
                            return resource.metadata().getSection(GuiMetadataSection.TYPE);
                        } catch (Exception ignored) {
                            return Optional.empty();
                        }
                    })
                    .map(GuiMetadataSection::scaling)
                    .filter(GuiSpriteScaling.NineSlice.class::isInstance)
                    .map(GuiSpriteScaling.NineSlice.class::cast)
                    .map(scaling -> new FrameSlices(
                            scaling.width(),
                            scaling.height(),
                            scaling.border().left(),
                            scaling.border().top(),
                            scaling.border().right(),
                            scaling.border().bottom()))
                    .orElse(FrameSlices.DEFAULT);
        } catch (Exception ignored) {
            return FrameSlices.DEFAULT;
        }
    }

    private record FrameSlices(int width, int height, int left, int top, int right, int bottom) {
        /**
         * Fallback geometry: a 100x100 texture with 14-pixel borders on all sides.
         */
        private static final FrameSlices DEFAULT = new FrameSlices(100, 100, 14, 14, 14, 14);
    }

    /**
     * Payload of the custom metadata section; the tooltip_background key is optional.
     */
    private record CelesteTooltipTextureMetadata(TooltipBackgroundMetadata tooltipBackground) {
        private static final Codec<CelesteTooltipTextureMetadata> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        TooltipBackgroundMetadata.CODEC.optionalFieldOf("tooltip_background", TooltipBackgroundMetadata.DEFAULT)
                                .forGetter(CelesteTooltipTextureMetadata::tooltipBackground)
                ).apply(instance, CelesteTooltipTextureMetadata::new));
    }

    /**
     * Describes the uncommon background texture: its pixel size and the transparent border to skip
     * on each side.
     */
    private record TooltipBackgroundMetadata(int width, int height, int transparentPadding) {
        private static final TooltipBackgroundMetadata DEFAULT = new TooltipBackgroundMetadata(100, 100, 8);
        /**
         * Each field is optional and falls back to the DEFAULT value, so a section giving only
         * transparent_padding keeps width and height at 100.
         */
        private static final Codec<TooltipBackgroundMetadata> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        Codec.INT.optionalFieldOf("width", DEFAULT.width()).forGetter(TooltipBackgroundMetadata::width),
                        Codec.INT.optionalFieldOf("height", DEFAULT.height()).forGetter(TooltipBackgroundMetadata::height),
                        Codec.INT.optionalFieldOf("transparent_padding", DEFAULT.transparentPadding())
                                .forGetter(TooltipBackgroundMetadata::transparentPadding)
                ).apply(instance, TooltipBackgroundMetadata::new));

        /**
         * Rejects geometry that would leave no opaque content: padding 8 on a 16-wide texture
         * gives 16 >= 16 and falls back to DEFAULT, as do negative padding and non-positive sizes;
         * the whole record is replaced, never a single field.
         */
        private TooltipBackgroundMetadata validated() {
            if (width <= 0 || height <= 0 || transparentPadding < 0
                    || transparentPadding * 2 >= width || transparentPadding * 2 >= height) {
                return DEFAULT;
            }
            return this;
        }

        /**
         * Width of the opaque middle, 84 for the default.
         */
        private int contentWidth() {
            return width - transparentPadding * 2;
        }

        private int contentHeight() {
            return height - transparentPadding * 2;
        }
    }

    /**
     * Puts alpha in the top byte and keeps only the low 24 bits of rgb, so any alpha already in
     * rgb is discarded; argb(240, 0x231100) is 0xF0231100.
     */
    private static int argb(int alpha, int rgb) {
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Scales each channel by factor and truncates toward zero, dropping alpha; with factor 0.14 a
     * red of 255 becomes 35, that is 0x23.
     */
    private static int darken(int color, float factor) {
        int r = (int) (((color >> 16) & 0xFF) * factor);
        int g = (int) (((color >> 8) & 0xFF) * factor);
        int b = (int) ((color & 0xFF) * factor);
        return (r << 16) | (g << 8) | b;
    }
}
