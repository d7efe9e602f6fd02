/*
 * A square 24 px icon button whose image comes from one of two 48 by 24 sprite sheets picked by
 * its Type. The frame is chosen on each render by asking a supplier whether the tab is selected.
 * It shows no label: the tooltip is fixed at construction and clicks go to the supplied press
 * handler.
 */
package com.melnomex.celestemod.client.screen;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class InventoryTabButton extends Button {
	public static final int SIZE = 24;
	/**
	 * Each sheet holds two 24 px frames side by side: selected at u 0 and unselected at u 24.
	 */
	private static final int SHEET_WIDTH = 48;
	private static final int SHEET_HEIGHT = 24;
	private static final ResourceLocation INVENTORY_ICON = ResourceLocation
			.fromNamespaceAndPath("celestemod", "textures/gui/container/inventory_icon.png");
	private static final ResourceLocation STATS_ICON = ResourceLocation
			.fromNamespaceAndPath("celestemod", "textures/gui/container/stats_icon.png");

	private final Type type;
	/**
	 * Queried on every render rather than stored, so the tab follows outside state without being
	 * notified.
	 */
	private final BooleanSupplier selected;

	public InventoryTabButton(int x, int y, Type type, BooleanSupplier selected, Component tooltip,
			OnPress onPress) {
		// The message is empty because renderWidget below draws only the icon, replacing the
		// default background and label.
		super(x, y, SIZE, SIZE, Component.empty(), onPress, DEFAULT_NARRATION);
		this.type = type;
		this.selected = selected;
		setTooltip(Tooltip.create(tooltip));
	}

	@Override
	protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		boolean isSelected = this.selected.getAsBoolean();
		int frameX = isSelected ? 0 : SIZE;
		ResourceLocation texture = this.type == Type.INVENTORY ? INVENTORY_ICON : STATS_ICON;
		// Draws one 24 by 24 frame from the full 48 by 24 sheet, so the sheet size must match the
		// texture's real size.
		graphics.blit(texture, this.getX(), this.getY(), frameX, 0.0F, SIZE, SIZE, SHEET_WIDTH, SHEET_HEIGHT);
	}

	@Override
	public void updateWidgetNarration(NarrationElementOutput output) {
		// Uses the standard button narration built from the button's message.
		this.defaultButtonNarrationText(output);
	}

	public enum Type {
		INVENTORY,
		STATS
	}
}
