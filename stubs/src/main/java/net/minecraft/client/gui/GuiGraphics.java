// Stand-in for Minecraft's GuiGraphics (not served by a registry): only what celestemod uses. Draws nothing; records what is drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    /**
     * Transforms pushed here are not applied to recorded coordinates, which stay as passed, unlike
     * the game, where the pose moves what is drawn.
     */
    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();
    private final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public void setColor(float red, float green, float blue, float alpha) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        record(Kind.FILL, Math.min(minX, maxX), Math.min(minY, maxY), Math.abs(maxX - minX), Math.abs(maxY - minY), color, null, null, null);
    }

    /**
     * Only colorFrom is kept; the gradient's end colour is dropped.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        record(Kind.FILL, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), colorFrom, null, null, null);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        record(Kind.OUTLINE, x, y, width, height, color, null, null, null);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        record(Kind.TEXT, x, y, font.width(text), font.lineHeight, color, text, null, null);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, plain(text), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /**
     * Records the tint from setColor; UV offsets and texture size are ignored.
     */
    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height,
            int textureWidth, int textureHeight) {
        record(Kind.BLIT, x, y, width, height, tint(), null, atlasLocation, null);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int width, int height, float uOffset, float vOffset,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        record(Kind.BLIT, x, y, width, height, tint(), null, atlasLocation, null);
    }

    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite, float red,
            float green, float blue, float alpha) {
        record(Kind.BLIT, x, y, width, height, argb(alpha, red, green, blue), null, sprite.atlasLocation(), null);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        record(Kind.BLIT, x, y, width, height, tint(), null, sprite, null);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        record(Kind.ITEM, x, y, 16, 16, 0xFFFFFFFF, null, null, stack);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        record(Kind.ITEM, x, y, 16, 16, 0xFFFFFFFF, null, null, stack);
    }

    /**
     * Only the stack count is recorded; the game also draws the durability bar and cooldown
     * overlay.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (!stack.isEmpty() && stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            record(Kind.TEXT, x + 17 - font.width(count), y + 9, font.width(count), font.lineHeight, 0xFFFFFFFF, count, null, null);
        }
    }

    /**
     * Records just the hover name, whereas the game's item tooltip shows the item's full tooltip
     * lines.
     */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        record(Kind.TOOLTIP, mouseX, mouseY, 0, 0, 0, stack.getHoverName().getString(), null, stack);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        record(Kind.TOOLTIP, mouseX, mouseY, 0, 0, 0, text.getString(), null, null);
    }

    /**
     * Joins the lines with newlines into one entry of zero size; the tooltip component is ignored.
     */
    public void renderTooltip(Font font, List<Component> textComponents, Optional<TooltipComponent> tooltipComponent,
            ItemStack stack, int mouseX, int mouseY) {
        StringBuilder text = new StringBuilder();
        for (Component line : textComponents) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line.getString());
        }
        record(Kind.TOOLTIP, mouseX, mouseY, 0, 0, 0, text.toString(), null, stack);
    }

    private int tint() {
        return argb(color[3], color[0], color[1], color[2]);
    }

    private static int argb(float alpha, float red, float green, float blue) {
        return Math.round(alpha * 255.0F) << 24 | Math.round(red * 255.0F) << 16 | Math.round(green * 255.0F) << 8
                | Math.round(blue * 255.0F);
    }

    private static String plain(FormattedCharSequence sequence) {
        StringBuilder text = new StringBuilder();
        sequence.accept((index, style, codePoint) -> {
            text.appendCodePoint(codePoint);
            return true;
        });
        return text.toString();
    }

    private void record(Kind kind, int x, int y, int width, int height, int color, String text,
            ResourceLocation texture, ItemStack stack) {
        drawn.add(new Drawn(kind, x, y, width, height, color, text, texture, stack));
    }

    public enum Kind {
        TEXT,
        FILL,
        OUTLINE,
        BLIT,
        ITEM,
        TOOLTIP
    }

    public record Drawn(Kind kind, int x, int y, int width, int height, int color, String text,
            ResourceLocation texture, ItemStack stack) {
    }
}
