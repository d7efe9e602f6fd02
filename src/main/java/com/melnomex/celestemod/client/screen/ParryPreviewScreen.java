/*
 * Runs an in-game editor for a parry animation pose. On first init it opens a ParryPreviewSession,
 * then builds a left column of mode buttons and three axis sliders and a right column of playback,
 * save and reset buttons, and sends every click into the session. Most buttons change session
 * state and then call rebuildWidgets, which reruns init so that each label is rebuilt from the
 * session's current clip, hand, arm, camera and repeat state. Sliders edit a draft pose, which
 * apply() saves and resetDraft() discards. The session lives exactly as long as the screen,
 * because leaving the screen by any route closes it.
 */
package com.melnomex.celestemod.client.screen;

import com.melnomex.celestemod.client.animations.ParryPoseTuning;
import com.melnomex.celestemod.client.animations.ParryPreviewSession;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class ParryPreviewScreen extends Screen {
    private static final int MARGIN = 8;
    private static final int ROW_HEIGHT = 24;
    private static final int SHELL_BOTTOM = 198;
    /**
     * Number of ticks the apply button shows its save result before tick() restores its normal
     * label; 40 ticks is two seconds at the usual 20 ticks per second.
     */
    private static final int SAVE_FEEDBACK_TICKS = 40;

    private final Screen parent;
    private ParryPreviewSession session;
    /**
     * Whether the sliders edit rotation rather than position. It is kept on the screen so it
     * survives rebuildWidgets.
     */
    private boolean rotation;
    private Component status = Component.empty();
    private int leftWidth;
    private int rightWidth;
    private Button applyButton;
    private int saveFeedbackTicks;

    public ParryPreviewScreen(final Screen parent) {
        super(label("title"));
        this.parent = parent;
    }

    private static Component label(final String suffix, final Object... arguments) {
        return Component.translatable("screen.celestemod.parry_preview." + suffix, arguments);
    }

    @Override
    protected void init() {
        // Only the first init starts a session. Later calls from rebuildWidgets or a resize reuse
        // it, so draft edits and playback state are kept.
        if (this.session == null) this.session = ParryPreviewSession.begin(this.minecraft, this);
        // When no session could be started, or it is already closed, only a centred back button is
        // built, and the layout widths keep their earlier values.
        if (this.session == null || this.session.isClosed()) {
            this.addRenderableWidget(Button.builder(Component.translatable(
                            "gui.back"), button -> this.onClose())
                    .bounds(this.width / 2 - 80, this.height / 2 + 16, 160, 20).build());
            return;
        }

        // Column widths shrink on narrow windows. At width 427 the left column is min(174,
        // 213-12)=174 and the right is min(126, 142-8)=126, placed so that its right edge sits
        // MARGIN from the screen edge.
        this.leftWidth = Math.min(174, this.width / 2 - MARGIN - 4);
        this.rightWidth = Math.min(126, this.width / 3 - MARGIN);
        final int left = MARGIN;
        final int right = this.width - this.rightWidth - MARGIN;
        final int top = 28;
        // Windows shorter than 220 pixels use 20-pixel rows so that the mode buttons and sliders
        // still fit.
        final int row = this.height < 220 ? 20 : ROW_HEIGHT;

        // Clip, hand and arm changes clear the status so the default hint shows again, then
        // rebuild to refresh the labels.
        this.addRenderableWidget(Button.builder(label("clip", label("clip." + this.session.clip().label)), button -> {
            this.session.nextClip();
            this.status = Component.empty();
            this.rebuildWidgets();
        }).bounds(left, top, this.leftWidth, 20).build());
        // Hand and arm share one row with a 4-pixel gap; a leftWidth of 174 gives two 85-pixel
        // buttons.
        final int halfWidth = (this.leftWidth - 4) / 2;
        this.addRenderableWidget(Button.builder(label("hand." + this.session.hand().name()
                        .toLowerCase(Locale.ROOT)), button -> {
                    this.session.toggleHand();
                    this.status = Component.empty();
                    this.rebuildWidgets();
                }).bounds(left, top + row, halfWidth, 20)
                .build());
        this.addRenderableWidget(Button.builder(label("arm." + this.session.arm().name()
                        .toLowerCase(Locale.ROOT)), button -> {
                    this.session.toggleArm();
                    this.status = Component.empty();
                    this.rebuildWidgets();
                }).bounds(left + halfWidth + 4, top + row, halfWidth, 20)
                .build());
        this.addRenderableWidget(Button.builder(label(this.session.firstPerson() ? "view.first" : "view.third"),
                        button -> {
                    this.session.toggleCamera();
                    this.rebuildWidgets();
                }).bounds(left, top + row * 2, this.leftWidth, 20)
                .build());
        // Switching between rotation and position rebuilds the screen, so the new sliders read the
        // other half of the draft with the other limit.
        this.addRenderableWidget(Button.builder(label(this.rotation ? "rotation" : "position"), button -> {
                    this.rotation = !this.rotation;
                    this.rebuildWidgets();
                }).bounds(left, top + row * 3, this.leftWidth, 20)
                .tooltip(Tooltip.create(label("tuning_hint"))).build());

        final int axisTop = top + row * 4 + 4;
        // Slider spacing splits the remaining height into three and is clamped to 16..24. For
        // height 240 with 24-pixel rows, axisTop is 128 and (240-128-12)/3=33, so the spacing is
        // 24. A slider is never taller than its spacing.
        final int axisSpacing = Math.max(16, Math.min(24, (this.height - axisTop - 12) / 3));
        for (int axis = 0; axis < 3; ++axis) {
            this.addRenderableWidget(new PoseSlider(left, axisTop + axisSpacing * axis,
                    this.leftWidth, Math.min(20, axisSpacing), axis));
        }

        // The right column steps by 23 or 27 pixels. With six buttons, the last one ends at
        // 28+5*27+20=183 (or 163 with the smaller step), above SHELL_BOTTOM.
        final int actionY = this.height < 220 ? 23 : 27;
        this.addRenderableWidget(Button.builder(label("play"), button -> this.session.play())
                .bounds(right, top, this.rightWidth, 20).build());
        this.addRenderableWidget(Button.builder(label("repeat", Component.translatable(this.session.repeating()
                        ? "options.on" : "options.off")), button -> {
                    this.session.toggleRepeat();
                    this.rebuildWidgets();
                }).bounds(right, top + actionY, this.rightWidth, 20).build());
        this.addRenderableWidget(Button.builder(label("stop"), button -> this.session.stop())
                .bounds(right, top + actionY * 2, this.rightWidth, 20).build());
        // Kept in a field so tick() can restore the label and tooltip after the feedback
        // countdown. A rebuild replaces it with a fresh button that shows the default label.
        this.applyButton = this.addRenderableWidget(Button.builder(label("apply"), button -> {
                    // The button shows the short save result at once, while status holds the long
                    // form for the hint area.
                    final boolean saved = this.session.apply();
                    this.status = label(saved ? "saved" : "save_failed");
                    button.setMessage(label(saved ? "saved_short" : "save_failed_short"));
                    button.setTooltip(Tooltip.create(this.status));
                    this.saveFeedbackTicks = SAVE_FEEDBACK_TICKS;
                }).bounds(right, top + actionY * 3, this.rightWidth, 20)
                .tooltip(Tooltip.create(label("apply_hint"))).build());
        this.addRenderableWidget(Button.builder(label("reset"), button -> {
                    // Reset discards the draft edits and rebuilds, so the sliders are recreated at
                    // the restored values.
                    this.session.resetDraft();
                    this.status = label("reset_hint");
                    this.rebuildWidgets();
                }).bounds(right, top + actionY * 4, this.rightWidth, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> this.onClose())
                .bounds(right, top + actionY * 5, this.rightWidth, 20).build());
    }

    /**
     * Left empty so no background is drawn, and the world and the preview stay visible behind the
     * panels.
     */
    @Override
    public void renderBackground(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        // The right panel's bottom is capped at SHELL_BOTTOM, and hint text starts below it at y
        // 202.
        graphics.fill(MARGIN - 4, 22, MARGIN + 4 + this.leftWidth, this.height - 4, 0xB0101725);
        graphics.fill(this.width - this.rightWidth - MARGIN - 4, 22, this.width - 4,
                Math.min(this.height - 4, SHELL_BOTTOM), 0xB0101725);

        graphics.drawCenteredString(this.font, this.title, this.width / 2, 7, 0xFFFFFF);
        // With no session, a requires_world message is drawn in place of the controls.
        if (this.session == null) {
            graphics.drawCenteredString(this.font, label("requires_world"), this.width / 2,
                    this.height / 2 - 10, 0xFFFFFF);
        } else if (this.height >= 240 && this.rightWidth > 0) {
            // Hint text needs a window at least 240 pixels tall. Lines wrap to the right column's
            // width and stop before any line would cross height-4. A non-empty status replaces the
            // default hint.
            int lineY = 202;
            final var lines = this.font.split(this.status.getString().isEmpty()
                    ? label("hint") : this.status, this.rightWidth);
            for (final FormattedCharSequence line : lines) {
                if (lineY + this.font.lineHeight > this.height - 4) break;
                graphics.drawString(this.font, line, this.width - this.rightWidth - MARGIN, lineY, 0xDBE7FF, true);
                lineY += this.font.lineHeight;
            }
        }
        // Widgets render last, so the buttons draw over the panel fills.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void tick() {
        // If the session becomes invalid or closes while the screen is open, every screen is
        // closed rather than just returning to parent.
        if (this.session != null && (!this.session.isValid() || this.session.isClosed())) {
            this.minecraft.setScreen(null);
        }
        // The counter only decrements while it is positive. On the tick it reaches zero, the apply
        // button gets back its normal label and hint.
        if (this.saveFeedbackTicks > 0 && --this.saveFeedbackTicks == 0 && this.applyButton != null) {
            this.applyButton.setMessage(label("apply"));
            this.applyButton.setTooltip(Tooltip.create(label("apply_hint")));
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Not a pause screen, so the game keeps ticking while the preview is open.
        return false;
    }

    @Override
    public void onClose() {
        // Switching to parent replaces this screen, which calls removed() and so closes the
        // session.
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void removed() {
        // Closing the session here ties its lifetime to the screen, whichever way the screen is
        // left.
        if (this.session != null) this.session.close();
    }

    /**
     * Maps a draft value from [-limit, limit] onto the slider's [0,1] range. With limit L, a value
     * of L/2 gives (0.5+1)/2=0.75, and 0 gives 0.5.
     */
    private double normalized(final int axis) {
        final float limit = this.rotation ? ParryPoseTuning.Adjustment.ROTATION_LIMIT
                : ParryPoseTuning.Adjustment.POSITION_LIMIT;
        return (this.session.draft().value(axis, this.rotation) / limit + 1.0F) / 2.0F;
    }

    /**
     * Slider for one axis (0, 1 and 2, labelled X, Y and Z) in whichever mode was active when the
     * slider was built.
     */
    private final class PoseSlider extends AbstractSliderButton {
        private final int axis;
        private final boolean rotationAxis;
        private final float limit;

        private PoseSlider(final int x, final int y, final int width, final int height, final int axis) {
            super(x, y, width, height, Component.empty(), ParryPreviewScreen.this.normalized(axis));
            this.axis = axis;
            // Mode and limit are fixed at construction. A mode switch builds new sliders rather
            // than changing these fields.
            this.rotationAxis = ParryPreviewScreen.this.rotation;
            this.limit = this.rotationAxis ? ParryPoseTuning.Adjustment.ROTATION_LIMIT
                    : ParryPoseTuning.Adjustment.POSITION_LIMIT;
            this.updateMessage();
        }

        @Override
        protected void updateMessage() {
            // Inverse of normalized, so a slider value of 0.75 maps back to 0.5 times the limit.
            // Rotation amounts pass through Math.toDegrees, so they are read as radians and shown
            // with one decimal; positions show two decimals.
            final float amount = (float) ((this.value * 2.0 - 1.0) * this.limit);
            final String number = String.format(Locale.ROOT, this.rotationAxis ? "%.1f°" : "%.2f",
                    this.rotationAxis ? Math.toDegrees(amount) : amount);
            this.setMessage(ParryPreviewScreen.label("axis", "XYZ".charAt(this.axis), number));
        }

        @Override
        protected void applyValue() {
            // Each drag step writes a new draft via with(), and status reads unsaved until the
            // next apply or reset. No rebuild happens here, so dragging is not interrupted.
            ParryPreviewScreen.this.session.setDraft(ParryPreviewScreen.this.session.draft()
                    .with(this.axis, this.rotationAxis, (float) ((this.value * 2.0 - 1.0) * this.limit)));
            ParryPreviewScreen.this.status = ParryPreviewScreen.label("unsaved");
        }
    }
}
