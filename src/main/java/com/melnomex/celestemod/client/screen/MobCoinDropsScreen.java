/*
 * Lists the mobs that MobRewardsConfig reports, each as a button opening MobCoinDropEditorScreen
 * plus a remove button, with a text box and Add button for new entity ids. No working copy is
 * kept: each init reloads the ids from MobRewardsConfig, and adds and removes go straight to it
 * before rebuildWidgets. Scrolling moves one row per wheel event and also rebuilds, so only
 * visible rows get buttons.
 */
package com.melnomex.celestemod.client.screen;

import com.melnomex.celestemod.mechanics.currency.MobRewardsConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

final class MobCoinDropsScreen extends Screen {
	private static final int CONTENT_WIDTH = 420;
	private static final int ROW_HEIGHT = 24;

	private final Screen parent;
	/**
	 * Starts empty so the list has a value before init first fills it.
	 */
	private List<ResourceLocation> mobIds = List.of();
	private int scrollOffset;
	private EditBox identifierInput;
	private Button addButton;

	MobCoinDropsScreen(Screen parent) {
		super(Component.translatable("config.celestemod.mob_coin_drops.title"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		// Reloaded on every init, which includes each add, remove or scroll and each return from
		// the editor through setScreen.
		this.mobIds = MobRewardsConfig.mobIds();
		int contentWidth = Math.min(CONTENT_WIDTH, this.width - 24);
		int left = (this.width - contentWidth) / 2;
		this.identifierInput = new EditBox(this.font, left, 48, contentWidth - 104, 20,
				Component.translatable("config.celestemod.mob_coin_drops.input"));
		this.identifierInput.setMaxLength(256);
		this.identifierInput.setResponder(value -> updateAddButton());
		this.addRenderableWidget(this.identifierInput);
		this.addButton = Button.builder(Component.translatable("config.celestemod.action.add"), button -> addMob())
				.bounds(left + contentWidth - 100, 48, 100, 20)
				.build();
		this.addRenderableWidget(this.addButton);
		updateAddButton();

		// Clamps in case removals shortened the list below the current offset.
		this.scrollOffset = Mth.clamp(this.scrollOffset, 0, maxScrollOffset());
		int firstIndex = this.scrollOffset;
		int lastIndex = Math.min(this.mobIds.size(), firstIndex + visibleRows());
		for (int index = firstIndex; index < lastIndex; index++) {
			// The row's lambdas capture the id itself, so they act on that mob whatever its
			// position after a reload.
			ResourceLocation mobId = this.mobIds.get(index);
			int y = listTop() + (index - firstIndex) * ROW_HEIGHT;
			// Clicking the id opens the editor with this screen as its parent, so Done or Cancel
			// return here and re-run init; the 28 px trimmed from the width holds the remove
			// button.
			this.addRenderableWidget(Button.builder(Component.literal(mobId.toString()),
					button -> Minecraft.getInstance().setScreen(new MobCoinDropEditorScreen(this, mobId)))
					.bounds(left, y + 2, contentWidth - 28, 20)
					.build());
			this.addRenderableWidget(Button.builder(Component.literal("-"), button -> {
				// Removal goes straight to MobRewardsConfig with no confirmation, and the rebuild
				// reloads the list from there.
				MobRewardsConfig.removeMob(mobId);
				rebuildWidgets();
			}).bounds(left + contentWidth - 24, y + 2, 20, 20).build());
		}

		this.addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> onClose())
				.bounds(left + contentWidth - 104, this.height - 28, 104, 20)
				.build());
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		int contentWidth = Math.min(CONTENT_WIDTH, this.width - 24);
		int left = (this.width - contentWidth) / 2;
		int right = left + contentWidth;
		graphics.drawCenteredString(this.font, this.title, this.width / 2, 13, 0xFFFFFFFF);
		graphics.drawString(this.font,
				Component.translatable("config.celestemod.mob_coin_drops.description"), left, 29, 0xFFAAAAAA, false);
		int firstIndex = this.scrollOffset;
		int lastIndex = Math.min(this.mobIds.size(), firstIndex + visibleRows());
		for (int index = firstIndex; index < lastIndex; index++) {
			int y = listTop() + (index - firstIndex) * ROW_HEIGHT;
			// Only the row shading is drawn here; the row labels are the id buttons added in init.
			graphics.fill(left, y, right, y + ROW_HEIGHT - 2, index % 2 == 0 ? 0x44000000 : 0x22000000);
		}
		renderScrollbar(graphics, right + 4);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (mouseY >= listTop() && mouseY < listBottom() && maxScrollOffset() > 0) {
			this.scrollOffset = Mth.clamp(this.scrollOffset - (int) Math.signum(scrollY), 0, maxScrollOffset());
			// Rebuilds on every wheel event over the list, even when the clamp leaves the offset
			// unchanged at either end.
			rebuildWidgets();
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public void onClose() {
		Minecraft.getInstance().setScreen(this.parent);
	}

	private void addMob() {
		ResourceLocation id = ResourceLocation.tryParse(this.identifierInput.getValue());
		// Only ids registered as entity types pass; e.g. 'zombie' parses to minecraft:zombie and
		// is accepted, while an unknown name is ignored.
		if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
			return;
		}
		// Rebuilds only when addMob returns true; the rebuild makes a fresh, empty input box, so
		// the typed text is cleared only then.
		if (MobRewardsConfig.addMob(id)) {
			rebuildWidgets();
		}
	}

	private void updateAddButton() {
		if (this.addButton == null) {
			return;
		}
		ResourceLocation id = ResourceLocation.tryParse(this.identifierInput.getValue());
		// The same two checks as addMob, so the button is enabled exactly when the text would pass
		// them.
		this.addButton.active = id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id);
	}

	private int listTop() {
		return 76;
	}

	private int listBottom() {
		return this.height - 42;
	}

	private int visibleRows() {
		// At least one row even on very short screens; e.g. height 240 gives (198 - 76) / 24 = 5
		// rows.
		return Math.max(1, (listBottom() - listTop()) / ROW_HEIGHT);
	}

	private int maxScrollOffset() {
		// The offset that puts the last mob on the bottom row; 0 when every mob fits.
		return Math.max(0, this.mobIds.size() - visibleRows());
	}

	private void renderScrollbar(GuiGraphics graphics, int x) {
		int maxScroll = maxScrollOffset();
		if (maxScroll == 0) {
			return;
		}
		int top = listTop();
		int height = listBottom() - top;
		// E.g. track 122 with 5 of 8 mobs visible gives 122 * 5 / 8 = 76 px, above the 18 px
		// minimum.
		int thumbHeight = Math.max(18, height * visibleRows() / this.mobIds.size());
		// With that 76 px thumb and maxScroll 3, offset 1 gives (122 - 76) * 1 / 3 = 15, so the
		// thumb starts 15 px below the top.
		int thumbY = top + (height - thumbHeight) * this.scrollOffset / maxScroll;
		graphics.fill(x, top, x + 3, top + height, 0x70000000);
		graphics.fill(x, thumbY, x + 3, thumbY + thumbHeight, 0xFFD7D7D7);
	}
}
