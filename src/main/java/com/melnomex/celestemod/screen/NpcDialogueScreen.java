/*
 * Draws the NPC conversation as a custom panel near the bottom of the window, with a portrait
 * above it, a dialogue line revealed character by character, and a grid of option buttons.
 * Positions come from panelLeft and panelTop set in init, and optionX and optionY turn each
 * option's row and column into pixels for both drawing and click tests. The timestamp taken in
 * init drives the typing text and the portrait animation. Clicking the shop option sends button 0
 * to the server through the menu, the exit option closes the screen, and the locked options are
 * only drawn.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.items.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class NpcDialogueScreen extends AbstractContainerScreen<NpcDialogueMenu> {
    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_HEIGHT = 190;
    private static final int PANEL_BOTTOM_MARGIN = 24;
    /**
     * The 503 by 80 panel texture is stretched to the 360 by 190 panel, so it is scaled by
     * different factors horizontally and vertically.
     */
    private static final int PANEL_TEXTURE_WIDTH = 503;
    private static final int PANEL_TEXTURE_HEIGHT = 80;
    private static final int PORTRAIT_SIZE = 64;
    private static final int PORTRAIT_SOURCE_SIZE = 68;
    /**
     * The portrait sheet holds two 68-pixel frames stacked vertically, 136 pixels in all.
     */
    private static final int PORTRAIT_TEXTURE_HEIGHT = 136;
    private static final int BUTTON_X_OFFSET = 12;
    private static final int BUTTON_GAP_X = 6;
    private static final int BUTTON_WIDTH = 165;
    /**
     * Exactly two button widths plus the gap (165 + 6 + 165 = 336), so the exit button spans both
     * columns; with the 12-pixel offset it leaves 12 pixels on each side of the 360-pixel panel.
     */
    private static final int FULL_BUTTON_WIDTH = 336;
    private static final int BUTTON_HEIGHT = 29;
    private static final int BUTTON_GAP = 5;
    private static final int BUTTON_TOP_OFFSET = 67;
    private static final int BUTTON_TEXTURE_WIDTH = 136;
    /**
     * The button sheet is six 24-pixel rows (6 × 24 = 144); drawOption picks a row from the
     * option's color and hover state.
     */
    private static final int BUTTON_TEXTURE_HEIGHT = 144;
    private static final int BUTTON_SOURCE_HEIGHT = 24;
    private static final int LOCK_ICON_SIZE = 16;

    private static final ResourceLocation DIALOGUE_TEXTURE = ResourceLocation.fromNamespaceAndPath("celestemod", "textures/gui/npc/npc_dialogue_panel.png");
    private static final ResourceLocation PORTRAIT_TEXTURE = ResourceLocation.fromNamespaceAndPath("celestemod", "textures/gui/npc/arms_dealer_portrait.png");
    private static final ResourceLocation BUTTON_TEXTURE = ResourceLocation.fromNamespaceAndPath("celestemod", "textures/gui/npc/npc_option_button.png");
    private static final ResourceLocation LOCK_ICON_TEXTURE = ResourceLocation.fromNamespaceAndPath("celestemod", "textures/gui/npc/npc_lock_icon.png");

    private int panelLeft;
    private int panelTop;
    /**
     * Set in init and read every frame to time the typing text and portrait frames.
     */
    private long openedAtMillis;

    public NpcDialogueScreen(final NpcDialogueMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
        // The inherited image size matches the panel, though the panel's own position is computed
        // separately in init.
        this.imageWidth = PANEL_WIDTH;
        this.imageHeight = PANEL_HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        // Centred horizontally, e.g. a 480-wide window gives (480 − 360) / 2 = 60.
        this.panelLeft = (this.width - PANEL_WIDTH) / 2;
        // Anchored 24 pixels above the bottom edge but never closer than 18 pixels to the top: a
        // 240-tall window gives 240 − 190 − 24 = 26, while a 200-tall one would give −14 and is
        // raised to 18.
        this.panelTop = Math.max(18, this.height - PANEL_HEIGHT - PANEL_BOTTOM_MARGIN);
        // Screen init runs again when the window is resized, so the typing animation restarts
        // then.
        this.openedAtMillis = Util.getMillis();
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public void renderBackground(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        // Replaces the inherited background pass entirely with renderBg.
        this.renderBg(graphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mouseX, final int mouseY) {
        graphics.blit(
                DIALOGUE_TEXTURE,
                this.panelLeft,
                this.panelTop,
                PANEL_WIDTH,
                PANEL_HEIGHT,
                0.0F,
                0.0F,
                PANEL_TEXTURE_WIDTH,
                PANEL_TEXTURE_HEIGHT,
                PANEL_TEXTURE_WIDTH,
                PANEL_TEXTURE_HEIGHT
        );

        // The portrait's top edge sits 64 − 3 = 61 pixels above the panel, so its bottom overlaps
        // the panel by 3 pixels.
        this.drawMerchantPortrait(graphics, this.panelLeft + 10, this.panelTop - PORTRAIT_SIZE + 3);

        // The key is built from the shop id, e.g. shop id "merchant" reads
        // "screen.celestemod.npc.merchant.line1"; left offset 16 plus width 328 leaves 16 pixels
        // of margin on the right of the 360-pixel panel.
        this.drawTypingText(
                graphics,
                Component.translatable("screen.celestemod.npc." + this.menu.shopId() + ".line1"),
                this.panelLeft + 16,
                this.panelTop + 17,
                328
        );

        // Every option is drawn on every frame, locked ones included.
        for (Option option : Option.values()) {
            this.drawOption(graphics, option, mouseX, mouseY);
        }
    }

    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        // The default title and inventory labels are not drawn.
    }

    private void drawMerchantPortrait(final GuiGraphics graphics, final int x, final int y) {
        // Only the "merchant" shop shows the NPC's live model; every other shop id uses the
        // animated portrait texture.
        if ("merchant".equals(this.menu.shopId())) {
            // The entity is looked up by the numeric id from the opening data; with id −1 or an
            // entity not loaded on the client, no portrait is drawn.
            Entity entity = this.minecraft != null && this.minecraft.level != null
                    ? this.minecraft.level.getEntity(this.menu.npcEntityId())
                    : null;
            if (entity instanceof LivingEntity livingEntity) {
                InventoryScreen.renderEntityInInventoryFollowsAngle(
                        graphics,
                        x,
                        y,
                        x + PORTRAIT_SIZE,
                        y + PORTRAIT_SIZE,
                        29,
                        0.0F,
                        0.0F,
                        0.0F,
                        livingEntity
                );
            }
            return;
        }
        long age = Util.getMillis() - this.openedAtMillis;
        // The second frame shows for the first 420 ms of each 1680 ms cycle: age 300 gives 0 % 4 =
        // 0 and frame 1, age 500 gives 1 % 4 = 1 and frame 0, age 1700 gives 4 % 4 = 0 and frame 1
        // again.
        int frame = (age / 420L) % 4L == 0L ? 1 : 0;
        // Copies one 68 by 68 frame, 68 pixels further down for frame 1, and scales it to 64 by
        // 64.
        graphics.blit(
                PORTRAIT_TEXTURE,
                x,
                y,
                PORTRAIT_SIZE,
                PORTRAIT_SIZE,
                0.0F,
                frame * PORTRAIT_SOURCE_SIZE,
                PORTRAIT_SOURCE_SIZE,
                PORTRAIT_SOURCE_SIZE,
                PORTRAIT_SOURCE_SIZE,
                PORTRAIT_TEXTURE_HEIGHT
        );
    }

    private void drawTypingText(final GuiGraphics graphics, final Component text, final int x, final int y, final int maxWidth) {
        // Flattening to a plain string drops any styling the translation carried, and the revealed
        // prefix is re-wrapped on every frame.
        String fullText = text.getString();
        // Nothing shows for the first 140 ms, then one more character every 18 ms up to the full
        // length; 500 ms after opening gives (500 − 140) / 18 = 20 characters, and earlier times
        // come out at zero or below and are clamped to 0.
        int revealed = Mth.clamp((int) ((Util.getMillis() - this.openedAtMillis - 140L) / 18L), 0, fullText.length());
        List<FormattedCharSequence> lines = this.font.split(Component.literal(fullText.substring(0, revealed)), maxWidth);
        for (int index = 0; index < lines.size(); index++) {
            // Wrapped lines are 11 pixels apart and drawn without a shadow.
            graphics.drawString(this.font, lines.get(index), x, y + index * 11, 0xFFF2F2F2, false);
        }
    }

    private void drawOption(final GuiGraphics graphics, final Option option, final int mouseX, final int mouseY) {
        int x = this.optionX(option);
        int y = this.optionY(option);
        // The exit option spans the full row; the others are one column wide.
        int width = option == Option.EXIT ? FULL_BUTTON_WIDTH : BUTTON_WIDTH;
        // Must stay in step with isOptionHovered, which repeats this test for clicks.
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + BUTTON_HEIGHT;
        int color = option == Option.SHOP ? 0 : 2;
        // The sheet row is color × 2, plus 1 when hovered, times 24: the shop option uses v 0 or
        // 24, the others v 96 or 120.
        int vStart = (color * 2 + (hovered ? 1 : 0)) * BUTTON_SOURCE_HEIGHT;
        // Stretches a 136 by 24 source strip to the button's width and 29-pixel height.
        graphics.blit(
                BUTTON_TEXTURE,
                x,
                y,
                width,
                BUTTON_HEIGHT,
                0.0F,
                vStart,
                BUTTON_TEXTURE_WIDTH,
                BUTTON_SOURCE_HEIGHT,
                BUTTON_TEXTURE_WIDTH,
                BUTTON_TEXTURE_HEIGHT
        );

        if (option == Option.SHOP) {
            // The coin icon sits 9 pixels in and 7 down; the label is centred in the space to its
            // right, which starts at x + 31 with width 134, so its centre is x + 98.
            graphics.renderItem(new ItemStack(ModItems.GOLD_COIN.get()), x + 9, y + 7);
            drawCenteredOptionLabel(
                    graphics,
                    Component.literal("[1] ").withStyle(ChatFormatting.GOLD)
                            .append(Component.translatable("screen.celestemod.shop").withStyle(ChatFormatting.WHITE)),
                    x + 31,
                    width - 31,
                    y + 10
            );
            return;
        }

        // Locked options get an icon, a red number and a grey label with a lock at the right edge,
        // but mouseClicked never reacts to them.
        if (option.locked) {
            graphics.renderItem(new ItemStack(option.icon), x + 9, y + 7);
            Component label = Component.literal("[" + option.number + "] ").withStyle(ChatFormatting.RED)
                    .append(Component.translatable(option.labelKey).withStyle(ChatFormatting.GRAY));
            drawCenteredOptionLabel(graphics, label, x + 25, width - 25, y + 10);
            // The lock is drawn 23 pixels in from the button's right edge at its native 16-pixel
            // size.
            graphics.blit(
                    LOCK_ICON_TEXTURE,
                    x + width - 23,
                    y + 7,
                    0.0F,
                    0.0F,
                    LOCK_ICON_SIZE,
                    LOCK_ICON_SIZE,
                    LOCK_ICON_SIZE,
                    LOCK_ICON_SIZE
            );
            return;
        }

        // Only the exit option reaches here, since the shop and locked options return earlier.
        graphics.drawString(this.font, "\u00d7", x + 11, y + 8, 0xFFE64B4B, false);
        drawCenteredOptionLabel(graphics, Component.literal("[Sair]").withStyle(ChatFormatting.WHITE), x + 22, width - 22, y + 10);
    }

    private void drawCenteredOptionLabel(final GuiGraphics graphics, final Component label, final int x, final int width, final int y) {
        // Centres the text on the middle of the given area, x + width / 2.
        graphics.drawCenteredString(this.font, label, x + width / 2, y, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // Only a left click counts; the shop click is forwarded as button 0, which the server
        // handles in NpcDialogueMenu.clickMenuButton, and the click is consumed even when no game
        // mode is available.
        if (button == 0 && this.isOptionHovered(mouseX, mouseY, Option.SHOP)) {
            this.playButtonSound();
            if (this.minecraft != null && this.minecraft.gameMode != null) {
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, NpcDialogueMenu.BUTTON_OPEN_SHOP);
            }
            return true;
        }
        if (button == 0 && this.isOptionHovered(mouseX, mouseY, Option.EXIT)) {
            this.playButtonSound();
            // Closing the screen also closes the container menu on the server.
            this.onClose();
            return true;
        }
        // Clicks outside the two active options fall through to the default container handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean isOptionHovered(final double mouseX, final double mouseY, final Option option) {
        int x = this.optionX(option);
        int y = this.optionY(option);
        int width = option == Option.EXIT ? FULL_BUTTON_WIDTH : BUTTON_WIDTH;
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + BUTTON_HEIGHT;
    }

    private int optionY(final Option option) {
        // Rows are 34 pixels apart (29 + 5); EXIT on row 2 starts 67 + 68 = 135 below the panel
        // top and ends at 164, inside the 190-pixel panel.
        return this.panelTop + BUTTON_TOP_OFFSET + option.row * (BUTTON_HEIGHT + BUTTON_GAP);
    }

    private int optionX(final Option option) {
        // Columns are 171 pixels apart (165 + 6); TASKS in column 1 starts at panelLeft + 12 + 171
        // = panelLeft + 183.
        return this.panelLeft + BUTTON_X_OFFSET + option.column * (BUTTON_WIDTH + BUTTON_GAP_X);
    }

    private void playButtonSound() {
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    /**
     * Each option carries its bracket number, label translation key, locked flag, grid row and
     * column, and the icon drawn for locked options; SHOP and EXIT draw their own fixed content
     * instead.
     */
    private enum Option {
        SHOP(1, "screen.celestemod.shop", false, 0, 0, null),
        ASK_NAME(2, "screen.celestemod.npc.ask_name", true, 0, 1, Items.NAME_TAG),
        ASK_STAY(3, "screen.celestemod.npc.ask_stay", true, 1, 0, Items.MAP),
        TASKS(4, "screen.celestemod.npc.tasks", true, 1, 1, Items.PAPER),
        EXIT(0, "", false, 2, 0, null);

        private final int number;
        private final String labelKey;
        private final boolean locked;
        private final int row;
        private final int column;
        private final Item icon;

        Option(final int number, final String labelKey, final boolean locked, final int row, final int column, final Item icon) {
            this.number = number;
            this.labelKey = labelKey;
            this.locked = locked;
            this.row = row;
            this.column = column;
            this.icon = icon;
        }
    }
}
