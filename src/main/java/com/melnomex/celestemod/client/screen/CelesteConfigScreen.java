/*
 * Builds a two-stage settings screen: a picker with cards for the client and server sections, then
 * a scrollable list of rows for the chosen section. Four fields (`section`, `page`,
 * `settingsScrollOffset`, `selectingSection`) decide the layout. Every change to them is followed
 * by `rebuildWidgets`, which clears the widgets and runs `init` again, so controls are recreated
 * at their new positions. Each row comes from a `Setting` held in the `Section` enum, and edits
 * are written into the config value at once and persisted through `Section.save`. `render` repeats
 * the layout walk that `init` uses, so the row backgrounds and labels line up with the controls.
 */
package com.melnomex.celestemod.client.screen;

import com.melnomex.celestemod.config.ClientConfig;
import com.melnomex.celestemod.config.ClientWorldRules;
import com.melnomex.celestemod.config.CommonConfig;
import com.melnomex.celestemod.config.NativeConfigSpec;
import com.melnomex.celestemod.config.ServerConfig;
import com.melnomex.celestemod.config.UnifiedConfig;
import com.melnomex.celestemod.config.WorldRulesProfileData;
import com.melnomex.celestemod.events.ConfigSyncEvents;
import com.melnomex.celestemod.events.PlayerProgressionEvents;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CelesteConfigScreen extends Screen {
    /**
     * Used only by the paged branch of `render` and by `maxPage`. The scrollable path ignores it.
     */
    private static final int ROWS_PER_PAGE = 5;
    private static final int ROW_HEIGHT = 30;
    private static final int CONTENT_WIDTH = 420;
    private static final int MENU_SIDEBAR_WIDTH = 228;
    private static final int MENU_CARD_WIDTH = 380;
    private static final int MENU_CARD_HEIGHT = 32;
    /**
     * Top pixel of the scroll viewport. The picker also draws its header divider here.
     */
    private static final int SETTINGS_CONTENT_TOP = 58;
    private static final int SETTINGS_CATEGORY_HEIGHT = 22;
    /**
     * Band kept free at the bottom for the footer buttons, so the viewport ends at `height - 42`.
     */
    private static final int SETTINGS_FOOTER_HEIGHT = 42;

    private final Screen parent;
    /**
     * The section whose settings are shown once `selectingSection` is false. It starts as
     * `CLIENT`, but the picker appears first.
     */
    private Section section = Section.CLIENT;
    /**
     * Reset to 0 whenever a card is picked. Read by the paged branch of `render` to choose which
     * five settings to draw.
     */
    private int page;
    /**
     * Vertical scroll in pixels, subtracted from every row's y. `init` clamps it again because a
     * resize or a reset can shrink the range.
     */
    private int settingsScrollOffset;
    /**
     * True shows the section picker and false shows the settings of `section`. The back button and
     * `onClose` set it back to true.
     */
    private boolean selectingSection = true;

    public CelesteConfigScreen(Screen parent) {
        super(Component.translatable("config.celestemod.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        if (selectingSection) initSectionPicker();
        else initSectionSettings();
    }

    /**
     * Lays out the picker. The card positions here must match those in `renderSectionPicker`,
     * which draws the card icons over these buttons.
     */
    private void initSectionPicker() {
        int cardLeft = menuCardLeft();
        int cardWidth = menuCardWidth();
        // Centres the two 40-pixel-spaced cards vertically. With height 240, the first card sits
        // at 120 - 32 - 6 = 82 and the second at 122, so together they span 82 to 154.
        int firstCardY = height / 2 - MENU_CARD_HEIGHT - 6;
        Section[] sections = {Section.CLIENT, Section.SERVER};
        for (int index = 0; index < sections.length; index++) {
            Section candidate = sections[index];
            int y = firstCardY + index * 40;
            // Choosing a card resets the page and the scroll so the new list starts at its top.
            // The rebuild then switches `init` over to the settings layout.
            Button sectionButton = Button.builder(candidate.menuTitle(), button -> {
                section = candidate;
                page = 0;
                settingsScrollOffset = 0;
                selectingSection = false;
                rebuildWidgets();
            }).bounds(cardLeft, y, cardWidth, MENU_CARD_HEIGHT).tooltip(Tooltip.create(candidate.description())).build();
            // The server card can be pressed only while an integrated server is running.
            sectionButton.active = candidate != Section.SERVER || canEditServerConfig();
            addRenderableWidget(sectionButton);
        }

        // Places the preview button near the sidebar's bottom, never above y 148, so it stays
        // under the sidebar text drawn at 90 to 130. Its width is the sidebar width minus 16, with
        // a floor of 80.
        addParryPreviewButton(8, Math.max(148, height - 74), Math.max(80, menuSidebarWidth() - 16));
        // Centres a 160-pixel back button under the card column.
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> onClose())
                .bounds(menuCardLeft() + (cardWidth - 160) / 2, height - 34, 160, 20).build());
    }

    private void initSectionSettings() {
        initScrollableSettings();
    }

    /**
     * Walks the settings in list order, adding a 22-pixel header gap whenever the category changes
     * and 30 pixels per row. Only rows that fit wholly inside the viewport get a control, so
     * half-scrolled rows show none. At height 240 the viewport is 140 pixels. The client list (14
     * rows in 4 categories) is 88 + 420 = 508 tall, so the offset can reach 368.
     */
    private void initScrollableSettings() {
        int contentWidth = Math.min(CONTENT_WIDTH, width - 24);
        int left = (width - contentWidth) / 2;
        settingsScrollOffset = Mth.clamp(settingsScrollOffset, 0, maxSettingsScrollOffset());
        int y = SETTINGS_CONTENT_TOP - settingsScrollOffset;
        String previousCategory = null;
        for (Setting setting : section.settings()) {
            // Every listed setting is given a category, so the first setting always opens a
            // header.
            if (!setting.categoryId().equals(previousCategory)) {
                y += SETTINGS_CATEGORY_HEIGHT;
                previousCategory = setting.categoryId();
            }
            if (isSettingsElementVisible(y, ROW_HEIGHT)) {
                // Controls are made read-only only for the server section while no integrated
                // server exists.
                addSettingControl(setting, left, contentWidth, y, section != Section.SERVER || canEditServerConfig());
            }
            y += ROW_HEIGHT;
        }

        // Footer buttons sit 28 pixels from the bottom, inside the 42-pixel footer band.
        int footerY = height - 28;
        if (section == Section.CLIENT) {
            // Leaves the right 216 pixels for Reset and Back. With width 420 the preview spans 204
            // pixels and Reset starts 8 pixels after it.
            int buttonWidth = Math.max(70, contentWidth - 216);
            addParryPreviewButton(left, footerY, buttonWidth);
        }
        // The apply button spans from 380 to 212 pixels short of the right edge, ending 4 pixels
        // before Reset.
        if (section != Section.CLIENT) {
            Button applyAllWorlds = Button.builder(Component.translatable("config.celestemod.apply_all_worlds"), button -> applyRulesToAllWorlds())
                    .bounds(left + contentWidth - 380, footerY, 168, 20)
                    .tooltip(Tooltip.create(Component.translatable("config.celestemod.apply_all_worlds.description")))
                    .build();
            applyAllWorlds.active = section != Section.SERVER || canEditServerConfig();
            addRenderableWidget(applyAllWorlds);
        }
        // Restores the section's defaults, then rebuilds so every control shows the new values.
        addRenderableWidget(Button.builder(Component.translatable("config.celestemod.reset"), button -> {
            section.reset();
            rebuildWidgets();
        }).bounds(left + contentWidth - 208, footerY, 100, 20)
                .tooltip(Tooltip.create(Component.translatable("config.celestemod.reset.description")))
                .build());
        // Back returns to the picker, not to the parent screen.
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> {
            selectingSection = true;
            rebuildWidgets();
        }).bounds(left + contentWidth - 104, footerY, 104, 20).build());
    }

    /**
     * Shared by the picker and the client settings footer. It opens `ParryPreviewScreen` with this
     * screen as its parent.
     */
    private void addParryPreviewButton(int left, int top, int width) {
        Button preview = Button.builder(Component.translatable("screen.celestemod.parry_preview.open"),
                        button -> Minecraft.getInstance().setScreen(new ParryPreviewScreen(this)))
                .bounds(left, top, width, 20)
                .tooltip(Tooltip.create(Component.translatable("screen.celestemod.parry_preview.open_hint")))
                .build();
        // Disabled unless both a player and a level exist, so it cannot be used from outside a
        // world.
        preview.active = Minecraft.getInstance().player != null && Minecraft.getInstance().level != null;
        addRenderableWidget(preview);
    }

    /**
     * Does nothing without an integrated server. Otherwise it queues work on the server thread
     * that saves the five listed domains globally and then marks the current world as applied.
     */
    private void applyRulesToAllWorlds() {
        if (!canEditServerConfig()) return;
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server != null) {
            server.execute(() -> {
                for (String domain : List.of("combat", "entities", "equipment", "world", "economy")) {
                    UnifiedConfig.saveGlobal(domain);
                }
                WorldRulesProfileData.markCurrentWorldApplied(server);
            });
        }
        // Runs on the client thread straight away, without waiting for the queued server task.
        rebuildWidgets();
    }

    /**
     * Picks a widget by the kind of setting: particle-quality cycle button, on/off toggle,
     * disabled locked label, action button, or a numeric text box as the fallback for integer and
     * decimal values.
     */
    private void addSettingControl(Setting setting, int left, int contentWidth, int y, boolean editable) {
        // Particle quality is an integer value, so it is matched by identity before the other
        // checks to give it a cycle button instead of a text box.
        if (setting.integerValue == ClientConfig.PARTICLE_QUALITY) {
            Button quality = Button.builder(particleQualityLabel(), button -> {
                        // Cycles 0 → 1 → 2 → 0, saves the client spec on each click, and relabels
                        // the button in place without a rebuild. This button ignores `editable`.
                        ClientConfig.PARTICLE_QUALITY.set((ClientConfig.PARTICLE_QUALITY.get() + 1) % 3);
                        ClientConfig.SPEC.save();
                        button.setMessage(particleQualityLabel());
                    })
                    .bounds(left + contentWidth - 120, y + 4, 116, 20)
                    .tooltip(Tooltip.create(setting.description()))
                    .build();
            addRenderableWidget(quality);
        } else if (setting.isBoolean()) {
            Button toggle = Button.builder(setting.valueLabel(), button -> toggleSetting(setting, button))
                    .bounds(left + contentWidth - 74, y + 4, 70, 20)
                    .tooltip(Tooltip.create(setting.description()))
                    .build();
            toggle.active = editable;
            addRenderableWidget(toggle);
        } else if (setting.isLockedChoice()) {
            Button choice = Button.builder(setting.choiceLabel(), button -> {})
                    .bounds(left + contentWidth - 100, y + 4, 96, 20)
                    .tooltip(Tooltip.create(setting.description()))
                    .build();
            choice.active = false;
            addRenderableWidget(choice);
        } else if (setting.isAction()) {
            Button action = Button.builder(setting.actionLabel(), button -> openAction(setting.action()))
                    .bounds(left + contentWidth - 100, y + 4, 96, 20)
                    .tooltip(Tooltip.create(setting.description()))
                    .build();
            action.active = editable;
            addRenderableWidget(action);
        } else {
            // The filter rejects any keystroke whose result fails `isNumericText`. The responder
            // runs on every accepted change and saves the section only when `updateNumber` accepts
            // the text, so a valid entry is saved on every keystroke.
            EditBox input = new EditBox(font, left + contentWidth - 100, y + 4, 96, 20, Component.empty());
            input.setValue(setting.valueText());
            input.setFilter(Setting::isNumericText);
            input.setTooltip(Tooltip.create(setting.description()));
            input.setEditable(editable);
            input.setResponder(text -> {
                if (setting.updateNumber(text)) section.save();
            });
            addRenderableWidget(input);
        }
    }

    /**
     * The restricted-content screen receives the section's list value and `section::save` as its
     * callback, while the coin-drop screen receives only this screen. The client list contains no
     * action rows, so `restrictedContent` is only asked of the other sections.
     */
    private void openAction(ConfigAction action) {
        Screen screen = switch (action) {
            case RESTRICTED_CONTENT -> new ContentRestrictionsScreen(this, section.title(),
                    section.restrictedContent(), section::save);
            case MOB_COIN_DROPS -> new MobCoinDropsScreen(this);
        };
        Minecraft.getInstance().setScreen(screen);
    }

    /**
     * The translation key ends in the current quality value, 0 to 2.
     */
    private static Component particleQualityLabel() {
        return Component.translatable("config.celestemod.particle_quality." + ClientConfig.PARTICLE_QUALITY.get());
    }

    /**
     * Turning off a setting marked with `confirmWhenDisabled` first asks for confirmation. Turning
     * it on, or toggling any other setting, happens directly.
     */
    private void toggleSetting(Setting setting, Button button) {
        if (setting.confirmsWhenDisabled() && setting.getBoolean()) {
            Minecraft minecraft = Minecraft.getInstance();
            // The callback reopens this screen before anything else. If the user confirmed, it
            // toggles, saves and rebuilds, because the passed `button` is not relabelled on this
            // path.
            minecraft.setScreen(new ConfirmScreen(confirmed -> {
                minecraft.setScreen(this);
                if (confirmed) {
                    setting.toggle();
                    section.save();
                    rebuildWidgets();
                }
            }, Component.translatable("config.celestemod.confirm.disable_variants.title"),
                    Component.translatable("config.celestemod.confirm.disable_variants.message").withStyle(ChatFormatting.RED),
                    Component.translatable("options.on"), Component.translatable("options.off")));
            return;
        }
        setting.toggle();
        section.save();
        button.setMessage(setting.valueLabel());
    }

    /**
     * Widgets are drawn first by `super.render`, and the text and row shading below are drawn
     * after them.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        if (selectingSection) {
            renderSectionPicker(graphics);
            return;
        }

        // Each of the three sections takes the scrollable layout and returns here.
        if (section == Section.CLIENT || section == Section.COMMON || section == Section.SERVER) {
            renderScrollableSettings(graphics);
            return;
        }

        graphics.drawCenteredString(font, section.title(), width / 2, 13, 0xFFFFFFFF);
        int contentWidth = Math.min(CONTENT_WIDTH, width - 24);
        int left = (width - contentWidth) / 2;
        graphics.drawString(font, section.description(), left + 2, 39, 0xFFAAAAAA, false);
        if (section == Section.SERVER && !canEditServerConfig()) {
            // When editing is blocked, a missing connection selects the unavailable message and a
            // live connection selects the remote-server message.
            Component message = Minecraft.getInstance().getConnection() == null
                    ? Component.translatable("config.celestemod.server.unavailable")
                    : Component.translatable("config.celestemod.server.remote");
            graphics.drawCenteredString(font, message.copy().withStyle(ChatFormatting.GOLD), width / 2, 91, 0xFFFFFFFF);
        }

        List<Setting> settings = section.settings();
        // Paged layout: shows at most five settings starting at `page * 5`. For 21 settings, page
        // 4 covers index 20 only, and `maxPage` gives (21 - 1) / 5 = 4, so the footer reads 5 / 5.
        int start = page * ROWS_PER_PAGE;
        int end = Math.min(settings.size(), start + ROWS_PER_PAGE);
        for (int index = start; index < end; index++) {
            Setting setting = settings.get(index);
            int row = index - start;
            int y = 64 + row * ROW_HEIGHT;
            int rowRight = left + contentWidth;
            // Alternating row shades make neighbouring rows easier to tell apart.
            int background = row % 2 == 0 ? 0x44000000 : 0x22000000;
            graphics.fill(left, y, rowRight, y + ROW_HEIGHT - 2, background);
            graphics.drawString(font, setting.title(), left + 6, y + 4, 0xFFFFFFFF, false);
            // Cuts the description to the content width minus 120, leaving room for the control on
            // the right.
            graphics.drawString(font, font.plainSubstrByWidth(setting.description().getString(), contentWidth - 120),
                    left + 6, y + 16, 0xFF9A9A9A, false);
        }
        int maxPage = maxPage(settings);
        graphics.drawString(font, Component.translatable("config.celestemod.page", page + 1, maxPage + 1),
                left + 59, height - 22, 0xFFAAAAAA, false);
    }

    /**
     * Handles the wheel only in settings mode, with the pointer inside the viewport and content
     * taller than the viewport. Each notch moves 24 pixels whatever its size, and scrolling up
     * lowers the offset.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!selectingSection && mouseY >= SETTINGS_CONTENT_TOP && mouseY < settingsContentBottom()
                && maxSettingsScrollOffset() > 0) {
            int nextOffset = Mth.clamp(settingsScrollOffset - (int) Math.signum(scrollY) * 24, 0,
                    maxSettingsScrollOffset());
            // Rebuilds only when the offset really changes, because controls are placed once at
            // build time. The event is consumed even at the limits.
            if (nextOffset != settingsScrollOffset) {
                settingsScrollOffset = nextOffset;
                rebuildWidgets();
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Escape from a section goes back to the picker first, and a second Escape returns to the
     * parent screen.
     */
    @Override
    public void onClose() {
        if (!selectingSection) {
            selectingSection = true;
            rebuildWidgets();
        } else {
            Minecraft.getInstance().setScreen(parent);
        }
    }

    /**
     * Draws the picker's frame, sidebar and titles. The card geometry is recomputed with the same
     * formulas as `initSectionPicker`, so each 16-pixel icon lands 8 pixels inside its 32-pixel
     * card.
     */
    private void renderSectionPicker(GuiGraphics graphics) {
        int footerTop = height - 46;
        int sidebarWidth = menuSidebarWidth();
        int cardLeft = menuCardLeft();
        int firstCardY = height / 2 - MENU_CARD_HEIGHT - 6;
        Section[] sections = {Section.CLIENT, Section.SERVER};
        graphics.fill(0, SETTINGS_CONTENT_TOP, width, SETTINGS_CONTENT_TOP + 1, 0xA0D4D7E0);
        graphics.fill(sidebarWidth - 1, 59, sidebarWidth, footerTop, 0x704A4D57);
        graphics.fill(0, footerTop, width, footerTop + 1, 0x804A4D57);
        graphics.fill(0, 59, sidebarWidth - 1, footerTop, 0x34000000);
        graphics.drawCenteredString(font, Component.literal("Celeste Mod").withStyle(ChatFormatting.GOLD), width / 2, 13, 0xFFFFFFFF);
        graphics.drawCenteredString(font, title, width / 2, 27, 0xFFD7D7D7);
        graphics.renderItem(new ItemStack(Items.NETHER_STAR), 10, 90);
        graphics.drawString(font, Component.literal("Celeste Mod").withStyle(ChatFormatting.WHITE), 10, 115, 0xFFFFFFFF, false);
        graphics.drawString(font, Component.translatable("config.celestemod.title"), 10, 130, 0xFFB8B8B8, false);
        for (int index = 0; index < sections.length; index++) {
            int y = firstCardY + index * 40;
            graphics.renderItem(sections[index].menuIcon(), cardLeft + 8, y + 8);
        }
    }

    /**
     * Repeats the walk from `initScrollableSettings`, including the same visibility test, so
     * shading and titles line up with the controls. `row` counts settings only, so the shading
     * keeps alternating across category headers.
     */
    private void renderScrollableSettings(GuiGraphics graphics) {
        int contentWidth = Math.min(CONTENT_WIDTH, width - 24);
        int left = (width - contentWidth) / 2;
        int right = left + contentWidth;
        int y = SETTINGS_CONTENT_TOP - settingsScrollOffset;
        String previousCategory = null;
        int row = 0;

        graphics.drawCenteredString(font, section.title(), width / 2, 13, 0xFFFFFFFF);
        graphics.drawString(font, section.description(), left + 2, 39, 0xFFAAAAAA, false);

        for (Setting setting : section.settings()) {
            if (!setting.categoryId().equals(previousCategory)) {
                if (isSettingsElementVisible(y, SETTINGS_CATEGORY_HEIGHT)) {
                    graphics.fill(left, y, right, y + SETTINGS_CATEGORY_HEIGHT - 2, 0x66000000);
                    graphics.drawString(font, setting.categoryTitle(), left + 6, y + 6, 0xFFFFD37A, false);
                }
                y += SETTINGS_CATEGORY_HEIGHT;
                previousCategory = setting.categoryId();
            }

            if (isSettingsElementVisible(y, ROW_HEIGHT)) {
                int background = row % 2 == 0 ? 0x44000000 : 0x22000000;
                graphics.fill(left, y, right, y + ROW_HEIGHT - 2, background);
                graphics.drawString(font, setting.title(), left + 6, y + 4, 0xFFFFFFFF, false);
            }
            y += ROW_HEIGHT;
            row++;
        }

        // The scrollbar sits 4 pixels right of the content column.
        renderSettingsScrollbar(graphics, right + 4);
    }

    /**
     * Skipped when nothing scrolls. The thumb length is viewport² / content with a floor of 18.
     * For viewport 140 and content 508 the thumb is 38, and at the full offset of 368 its top is
     * 58 + 102 = 160, so its bottom meets the viewport end at 198.
     */
    private void renderSettingsScrollbar(GuiGraphics graphics, int x) {
        int maxScroll = maxSettingsScrollOffset();
        if (maxScroll == 0) return;

        int top = SETTINGS_CONTENT_TOP;
        // This local `height` is the viewport height and hides the screen's field inside this
        // method.
        int height = settingsContentBottom() - top;
        int thumbHeight = Math.max(18, height * height / settingsContentHeight());
        int thumbY = top + (height - thumbHeight) * settingsScrollOffset / maxScroll;
        graphics.fill(x, top, x + 3, top + height, 0x70000000);
        graphics.fill(x, thumbY, x + 3, thumbY + thumbHeight, 0xFFD7D7D7);
    }

    /**
     * True only when the whole element, not just part of it, lies inside the viewport.
     */
    private boolean isSettingsElementVisible(int y, int height) {
        return y >= SETTINGS_CONTENT_TOP && y + height <= settingsContentBottom();
    }

    private int settingsContentBottom() {
        return height - SETTINGS_FOOTER_HEIGHT;
    }

    /**
     * Must stay in step with the layout walks in `init` and `render`, or the scroll range and the
     * rows will disagree.
     */
    private int settingsContentHeight() {
        int height = 0;
        String previousCategory = null;
        for (Setting setting : section.settings()) {
            if (!setting.categoryId().equals(previousCategory)) {
                height += SETTINGS_CATEGORY_HEIGHT;
                previousCategory = setting.categoryId();
            }
            height += ROW_HEIGHT;
        }
        return height;
    }

    /**
     * Zero when the content fits, which turns off both the wheel handling and the scrollbar.
     */
    private int maxSettingsScrollOffset() {
        return Math.max(0, settingsContentHeight() - (settingsContentBottom() - SETTINGS_CONTENT_TOP));
    }

    /**
     * Centres the card in the area right of the sidebar, keeping at least 20 pixels of gap. At
     * width 480 the sidebar is 120 and the card is 320, so the card starts at 120 + 20 = 140.
     */
    private int menuCardLeft() {
        int sidebarWidth = menuSidebarWidth();
        int availableWidth = width - sidebarWidth;
        return sidebarWidth + Math.max(20, (availableWidth - menuCardWidth()) / 2);
    }

    /**
     * Card width is the free width minus 40, kept between 160 and 380.
     */
    private int menuCardWidth() {
        return Math.min(MENU_CARD_WIDTH, Math.max(160, width - menuSidebarWidth() - 40));
    }

    /**
     * Sidebar width is a quarter of the screen, kept between 96 and 228.
     */
    private int menuSidebarWidth() {
        return Math.min(MENU_SIDEBAR_WIDTH, Math.max(96, width / 4));
    }

    /**
     * Zero-based index of the last page. An empty list still yields 0.
     */
    private static int maxPage(List<Setting> settings) {
        return Math.max(0, (settings.size() - 1) / ROWS_PER_PAGE);
    }

    /**
     * Server-side settings can be edited only while an integrated server is running in this
     * client.
     */
    private static boolean canEditServerConfig() {
        return Minecraft.getInstance().getSingleplayerServer() != null;
    }

    /**
     * Each constant carries an id for its translation keys and a fixed setting list whose order is
     * the display order. Settings of one category must sit next to each other, or the layout walks
     * open a second header for it.
     */
    private enum Section {
        CLIENT("client", List.of(
                clientSetting("tooltips", "custom_tooltips", ClientConfig.CUSTOM_TOOLTIPS, true),
                clientSetting("tooltips", "item_descriptions", ClientConfig.ITEM_DESCRIPTIONS, true),
                clientSetting("tooltips", "rpg_stat_layout", ClientConfig.RPG_STAT_LAYOUT, true),
                clientSetting("tooltips", "rarity_labels", ClientConfig.RARITY_LABELS, true),
                clientSetting("tooltips", "rarity_backgrounds", ClientConfig.RARITY_BACKGROUNDS, true),
                clientLockedChoice("hud", "parry_hud_type"),
                clientLockedChoice("hud", "defense_hud_type"),
                clientSetting("effects", "tesseract_shader", ClientConfig.TESSERACT_SHADER, true),
                clientSetting("effects", "damage_numbers", ClientConfig.DAMAGE_NUMBERS, true),
                integerSetting("particle_quality", ClientConfig.PARTICLE_QUALITY).withCategory("effects"),
                numberSetting("particle_distance", ClientConfig.PARTICLE_DISTANCE).withCategory("effects"),
                clientSetting("parry", "parry_animations", ClientConfig.PARRY_ANIMATIONS, true),
                clientSetting("parry", "parry_particles", ClientConfig.PARRY_PARTICLES, true),
                clientSetting("parry", "parry_camera_effects", ClientConfig.PARRY_CAMERA_EFFECTS, true))),
        COMMON("common", List.of(
                rulesSetting("currency", "coin_system", CommonConfig.COIN_SYSTEM, true),
                mobCoinDropsSetting("currency"),
                rulesSetting("currency", "auto_coin_conversion", CommonConfig.AUTO_COIN_CONVERSION, true),
                rulesSetting("content", "disabled_vanilla_content", CommonConfig.DISABLED_VANILLA_CONTENT, true),
                restrictedContentSetting("content"),
                rulesSetting("world", "natural_meteors", CommonConfig.NATURAL_METEORS, true),
        rulesSetting("world", "natural_mob_variants", CommonConfig.NATURAL_MOB_VARIANTS, true)
            .confirmWhenDisabled(),
                rulesSetting("world", "mob_debuff_immunities", CommonConfig.MOB_DEBUFF_IMMUNITIES, true),
                rulesSetting("player", "defense_system", CommonConfig.DEFENSE_SYSTEM, true),
                rulesIntegerSetting("player", "initial_max_health", CommonConfig.INITIAL_MAX_HEALTH),
                rulesIntegerSetting("player", "initial_max_mana", CommonConfig.INITIAL_MAX_MANA),
                rulesSetting("parry", "parry_enabled", CommonConfig.PARRY_ENABLED, true),
                rulesSetting("parry", "parry_projectiles", CommonConfig.PARRY_DEFLECT_PROJECTILES, true),
                rulesSetting("parry", "parry_while_using", CommonConfig.PARRY_ALLOW_WHILE_USING_ITEM, false),
                rulesSetting("parry", "parry_multi", CommonConfig.PARRY_MULTI_PARRY, false),
                rulesSetting("parry", "parry_enforced_knockback", CommonConfig.PARRY_ENFORCE_KNOCKBACK, true),
                rulesSetting("parry", "parry_hitstop", CommonConfig.PARRY_HITSTOP, true),
                rulesIntegerSetting("parry", "parry_window_ticks", CommonConfig.PARRY_WINDOW_TICKS),
                rulesIntegerSetting("parry", "parry_cooldown_ticks", CommonConfig.PARRY_COOLDOWN_TICKS),
                rulesNumberSetting("parry", "parry_knockback", CommonConfig.PARRY_KNOCKBACK),
                rulesPercentageSetting("parry", "parry_front_dot", CommonConfig.PARRY_FRONT_DOT))),
        /**
         * Rows here are editable only while an integrated server exists, as checked through
         * `canEditServerConfig`.
         */
        SERVER("server", List.of(
                rulesSetting("currency", "coin_system", ServerConfig.MOB_COIN_DROPS, true),
                mobCoinDropsSetting("currency"),
                rulesSetting("currency", "auto_special_slot_pickup", CommonConfig.AUTO_SPECIAL_PICKUP, true),
                rulesSetting("currency", "auto_coin_conversion", ServerConfig.AUTO_COIN_CONVERSION, true),
                rulesSetting("content", "disabled_vanilla_content", ServerConfig.DISABLED_VANILLA_CONTENT, true),
                restrictedContentSetting("content"),
                rulesSetting("world", "natural_meteors", ServerConfig.NATURAL_METEORS, true),
                rulesSetting("world", "natural_mob_variants", ServerConfig.NATURAL_MOB_VARIANTS, true)
            .confirmWhenDisabled(),
                rulesSetting("world", "mob_debuff_immunities", ServerConfig.ZOMBIE_DEBUFF_IMMUNITIES, true),
                rulesSetting("player", "defense_system", ServerConfig.DEFENSE_SYSTEM, true),
                rulesIntegerSetting("player", "initial_max_health", ServerConfig.INITIAL_MAX_HEALTH),
                rulesIntegerSetting("player", "initial_max_mana", ServerConfig.INITIAL_MAX_MANA),
                rulesSetting("parry", "parry_enabled", ServerConfig.PARRY_ENABLED, true),
                rulesSetting("parry", "parry_projectiles", ServerConfig.PARRY_DEFLECT_PROJECTILES, true),
                rulesSetting("parry", "parry_while_using", ServerConfig.PARRY_ALLOW_WHILE_USING_ITEM, false),
                rulesSetting("parry", "parry_multi", ServerConfig.PARRY_MULTI_PARRY, false),
                rulesSetting("parry", "parry_enforced_knockback", ServerConfig.PARRY_ENFORCE_KNOCKBACK, true),
                rulesSetting("parry", "parry_hitstop", ServerConfig.PARRY_HITSTOP, true),
                rulesIntegerSetting("parry", "parry_window_ticks", ServerConfig.PARRY_WINDOW_TICKS),
                rulesIntegerSetting("parry", "parry_cooldown_ticks", ServerConfig.PARRY_COOLDOWN_TICKS),
                rulesNumberSetting("parry", "parry_knockback", ServerConfig.PARRY_KNOCKBACK),
                rulesPercentageSetting("parry", "parry_front_dot", ServerConfig.PARRY_FRONT_DOT)));

        private final String id;
        private final List<Setting> settings;

        Section(String id, List<Setting> settings) {
            this.id = id;
            this.settings = settings;
        }

        private Component title() {
            return Component.translatable("config.celestemod.section." + id);
        }

        /**
         * Client and common titles are green. The server title is white when it can be edited and
         * dark grey otherwise, matching its disabled card.
         */
        private Component menuTitle() {
            if (this != SERVER) return title().copy().withStyle(ChatFormatting.GREEN);
            return title().copy().withStyle(canEditServerConfig() ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY);
        }

        private ItemStack menuIcon() {
            return switch (this) {
                case CLIENT -> new ItemStack(Items.PAINTING);
                case COMMON -> new ItemStack(Items.CRAFTING_TABLE);
                case SERVER -> new ItemStack(Items.COMPARATOR);
            };
        }

        private Component description() {
            return Component.translatable("config.celestemod.section." + id + ".description");
        }

        private List<Setting> settings() {
            return settings;
        }

        /**
         * The server branch saves its spec, then copies the defense flag into `ClientWorldRules`.
         * When an integrated server runs, it also refreshes online players and syncs the config to
         * everyone.
         */
        private void save() {
            switch (this) {
                case CLIENT -> ClientConfig.SPEC.save();
                case COMMON -> CommonConfig.SPEC.save();
                case SERVER -> {
                    ServerConfig.SPEC.save();
                    ClientWorldRules.setDefenseSystemEnabled(ServerConfig.DEFENSE_SYSTEM.get());
                    IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
                    if (server != null) {
                        PlayerProgressionEvents.refreshOnlinePlayers(server);
                        ConfigSyncEvents.syncToAll(server);
                    }
                }
            }
        }

        /**
         * Follows the same steps as `save`, but resets to defaults instead of saving, for each
         * section.
         */
        private void reset() {
            switch (this) {
                case CLIENT -> ClientConfig.reset();
                case COMMON -> CommonConfig.reset();
                case SERVER -> {
                    ServerConfig.reset();
                    ClientWorldRules.setDefenseSystemEnabled(ServerConfig.DEFENSE_SYSTEM.get());
                    IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
                    if (server != null) {
                        PlayerProgressionEvents.refreshOnlinePlayers(server);
                        ConfigSyncEvents.syncToAll(server);
                    }
                }
            }
        }

        /**
         * The client section has no restricted-content row and throws if asked.
         */
        private NativeConfigSpec.ConfigValue<List<? extends String>> restrictedContent() {
            return switch (this) {
                case CLIENT -> throw new IllegalStateException("Client settings do not restrict content");
                case COMMON -> CommonConfig.RESTRICTED_CONTENT;
                case SERVER -> ServerConfig.RESTRICTED_CONTENT;
            };
        }
    }

    /**
     * Derives the title and description keys from `id`.
     */
    private static Setting setting(String id, NativeConfigSpec.BooleanValue value, boolean defaultValue) {
        return Setting.booleanSetting(Component.translatable("config.celestemod.option." + id),
                Component.translatable("config.celestemod.option." + id + ".description"), value, defaultValue);
    }

    private static Setting clientSetting(String category, String id, NativeConfigSpec.BooleanValue value, boolean defaultValue) {
        return setting(id, value, defaultValue).withCategory(category);
    }

    private static Setting rulesSetting(String category, String id, NativeConfigSpec.BooleanValue value, boolean defaultValue) {
        return setting(id, value, defaultValue).withCategory(category);
    }

    /**
     * The value label is always the current-texture key, shown on a disabled button.
     */
    private static Setting lockedChoice(String id) {
        return Setting.lockedChoice(Component.translatable("config.celestemod.option." + id),
                Component.translatable("config.celestemod.option." + id + ".description"),
                Component.translatable("config.celestemod.value.current_texture"));
    }

    private static Setting clientLockedChoice(String category, String id) {
        return lockedChoice(id).withCategory(category);
    }

    private static Setting restrictedContentSetting(String category) {
        return Setting.actionSetting(Component.translatable("config.celestemod.option.restricted_content"),
                Component.translatable("config.celestemod.option.restricted_content.description"),
                Component.translatable("config.celestemod.action.edit"), ConfigAction.RESTRICTED_CONTENT)
                .withCategory(category);
    }

    private static Setting mobCoinDropsSetting(String category) {
        return Setting.actionSetting(Component.translatable("config.celestemod.option.mob_coin_drops"),
                Component.translatable("config.celestemod.option.mob_coin_drops.description"),
                Component.translatable("config.celestemod.action.edit"), ConfigAction.MOB_COIN_DROPS)
                .withCategory(category);
    }

    private static Setting integerSetting(String id, NativeConfigSpec.IntValue value) {
        return Setting.integerSetting(Component.translatable("config.celestemod.option." + id),
                Component.translatable("config.celestemod.option." + id + ".description"), value);
    }

    private static Setting numberSetting(String id, NativeConfigSpec.DoubleValue value) {
        return Setting.numberSetting(Component.translatable("config.celestemod.option." + id),
                Component.translatable("config.celestemod.option." + id + ".description"), value);
    }

    private static Setting rulesIntegerSetting(String category, String id, NativeConfigSpec.IntValue value) {
        return integerSetting(id, value).withCategory(category);
    }

    private static Setting rulesNumberSetting(String category, String id, NativeConfigSpec.DoubleValue value) {
        return numberSetting(id, value).withCategory(category);
    }

    /**
     * The stored value is a fraction, and `valueText` and `updateNumber` convert it to and from 0
     * to 100.
     */
    private static Setting rulesPercentageSetting(String category, String id, NativeConfigSpec.DoubleValue value) {
        return numberSetting(id, value).withCategory(category).asPercentage();
    }

    private enum ConfigAction {
        RESTRICTED_CONTENT,
        MOB_COIN_DROPS
    }

    /**
     * Shared on/off label: green for on, red for off.
     */
    private static Component valueLabel(boolean enabled) {
        return Component.translatable(enabled ? "options.on" : "options.off")
                .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED);
    }

    /**
     * One class for every kind of row. Which field is non-null decides the kind: `booleanValue`,
     * `integerValue`, `numberValue`, `lockedChoice` or `action`. `categoryId`, `percentage` and
     * `confirmWhenDisabled` are set by fluent calls while the `Section` lists are built.
     */
    private static final class Setting {
        private final Component title;
        private final Component description;
        private final NativeConfigSpec.BooleanValue booleanValue;
        private final NativeConfigSpec.IntValue integerValue;
        private final NativeConfigSpec.DoubleValue numberValue;
        /**
         * Returned by `getBoolean` when reading `booleanValue` throws `IllegalStateException`.
         */
        private final boolean defaultBoolean;
        private final Component lockedChoice;
        private final Component actionLabel;
        private final ConfigAction action;
        private String categoryId;
        private boolean percentage;
        private boolean confirmWhenDisabled;

        private Setting(Component title, Component description, NativeConfigSpec.BooleanValue booleanValue,
                NativeConfigSpec.IntValue integerValue, NativeConfigSpec.DoubleValue numberValue,
                boolean defaultBoolean) {
            this.title = title;
            this.description = description;
            this.booleanValue = booleanValue;
            this.integerValue = integerValue;
            this.numberValue = numberValue;
            this.defaultBoolean = defaultBoolean;
            this.lockedChoice = null;
            this.actionLabel = null;
            this.action = null;
        }

        /**
         * Builds a read-only row with no config value. `addSettingControl` shows it as a disabled
         * button.
         */
        private Setting(Component title, Component description, Component lockedChoice) {
            this.title = title;
            this.description = description;
            this.booleanValue = null;
            this.integerValue = null;
            this.numberValue = null;
            this.defaultBoolean = false;
            this.lockedChoice = lockedChoice;
            this.actionLabel = null;
            this.action = null;
        }

        /**
         * Builds a row whose button opens a subscreen chosen by `action`.
         */
        private Setting(Component title, Component description, Component actionLabel, ConfigAction action) {
            this.title = title;
            this.description = description;
            this.booleanValue = null;
            this.integerValue = null;
            this.numberValue = null;
            this.defaultBoolean = false;
            this.lockedChoice = null;
            this.actionLabel = actionLabel;
            this.action = action;
        }

        private static Setting booleanSetting(Component title, Component description, NativeConfigSpec.BooleanValue value,
                boolean defaultValue) {
            return new Setting(title, description, value, null, null, defaultValue);
        }

        private static Setting integerSetting(Component title, Component description, NativeConfigSpec.IntValue value) {
            return new Setting(title, description, null, value, null, false);
        }

        private static Setting numberSetting(Component title, Component description, NativeConfigSpec.DoubleValue value) {
            return new Setting(title, description, null, null, value, false);
        }

        private static Setting lockedChoice(Component title, Component description, Component value) {
            return new Setting(title, description, value);
        }

        private static Setting actionSetting(Component title, Component description, Component actionLabel,
                ConfigAction action) {
            return new Setting(title, description, actionLabel, action);
        }

        private Component title() {
            return title;
        }

        private Component description() {
            return description;
        }

        private boolean isBoolean() {
            return booleanValue != null;
        }

        private boolean isLockedChoice() {
            return lockedChoice != null;
        }

        private Component choiceLabel() {
            return lockedChoice;
        }

        private boolean isAction() {
            return action != null;
        }

        private Component actionLabel() {
            return actionLabel;
        }

        private ConfigAction action() {
            return action;
        }

        private Setting withCategory(String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        private Setting asPercentage() {
            this.percentage = true;
            return this;
        }

        private Setting confirmWhenDisabled() {
            this.confirmWhenDisabled = true;
            return this;
        }

        private boolean confirmsWhenDisabled() {
            return confirmWhenDisabled;
        }

        private String categoryId() {
            return categoryId;
        }

        /**
         * The header text comes from the category id, so rows that share an id share a title.
         */
        private Component categoryTitle() {
            return Component.translatable("config.celestemod.category." + categoryId);
        }

        private Component valueLabel() {
            return CelesteConfigScreen.valueLabel(getBoolean());
        }

        /**
         * Integers print as-is. Decimals are formatted to four places with `Locale.ROOT` (dot
         * separator), then trailing zeros and a bare dot are stripped. For a percentage, 0.5
         * becomes 50.0000, then 50., then 50%, and 1.25 prints as 1.25. Other kinds return an
         * empty string.
         */
        private String valueText() {
            if (integerValue != null) return Integer.toString(integerValue.get());
            if (numberValue != null) {
                double displayedValue = percentage ? numberValue.get() * 100.0 : numberValue.get();
                String value = String.format(Locale.ROOT, "%.4f", displayedValue)
                        .replaceAll("0+$", "").replaceAll("\\.$", "");
                return percentage ? value + "%" : value;
            }
            return "";
        }

        /**
         * Non-boolean rows read as false.
         */
        private boolean getBoolean() {
            try {
                return booleanValue != null && booleanValue.get();
            } catch (IllegalStateException ignored) {
                return defaultBoolean;
            }
        }

        /**
         * Writes the opposite of the current value and leaves saving to the caller.
         */
        private void toggle() {
            if (booleanValue != null) booleanValue.set(!getBoolean());
        }

        /**
         * Returns true when a value was written, which makes the caller save. Blank text returns
         * false. Integer text is parsed with no clamping, so 1.5, 3% or a lone minus sign fails
         * parsing and returns false. For decimals, % is removed and a comma becomes a dot, so 12,
         * parses as 12.0.
         */
        private boolean updateNumber(String text) {
            if (text.isBlank()) return false;
            try {
                if (integerValue != null) {
                    integerValue.set(Integer.parseInt(text));
                    return true;
                }
                if (numberValue == null) return true;
                String numericText = text.replace("%", "").replace(',', '.');
                double value = Double.parseDouble(numericText);
                // Rejects infinite and NaN results before they are stored.
                if (!Double.isFinite(value)) return false;
                // Particle distance is held to 16 to 128, so 200 is stored as 128. The text box
                // still shows what was typed.
                if (numberValue == ClientConfig.PARTICLE_DISTANCE) value = Mth.clamp(value, 16.0, 128.0);
                // Percentages are clamped to 0 to 100 and stored as a fraction, so 85% is stored
                // as 0.85.
                numberValue.set(percentage ? Mth.clamp(value, 0.0, 100.0) / 100.0 : value);
                return true;
            } catch (IllegalArgumentException ignored) {
                return false;
            }
        }

        /**
         * Matches the whole text: an optional minus sign, digits, at most one dot or comma with
         * digits after it, and an optional trailing %. An empty string and a lone minus sign also
         * match, so the box can be cleared or a negative number started.
         */
        private static boolean isNumericText(String text) {
            return text.matches("-?[0-9]*([.,][0-9]*)?%?");
        }
    }
}
