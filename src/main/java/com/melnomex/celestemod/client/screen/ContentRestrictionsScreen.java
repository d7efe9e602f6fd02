/*
 * Edits a list of resource-location strings stored in a config value: a local working copy is
 * shown a page at a time, with a remove button per row and a text box plus Add button for new
 * entries. Each add or remove writes the whole list back through the config value, runs the save
 * callback, then calls rebuildWidgets. init decides which rows get remove buttons, so any change
 * to entries or scrollOffset must be followed by a rebuild. Back returns to the parent screen.
 */
package com.melnomex.celestemod.client.screen;

import com.melnomex.celestemod.config.NativeConfigSpec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

final class ContentRestrictionsScreen extends Screen {
	private static final int CONTENT_WIDTH = 420;
	private static final int ROW_HEIGHT = 24;

	private final Screen parent;
	private final Component sectionTitle;
	private final NativeConfigSpec.ConfigValue<List<? extends String>> configValue;
	private final Runnable saveConfig;
	private final List<String> entries = new ArrayList<>();
	private int scrollOffset;
	private EditBox identifierInput;
	private Button addButton;

	ContentRestrictionsScreen(Screen parent, Component sectionTitle,
			NativeConfigSpec.ConfigValue<List<? extends String>> configValue, Runnable saveConfig) {
		super(Component.translatable("config.celestemod.restricted_content.title"));
		this.parent = parent;
		this.sectionTitle = sectionTitle;
		this.configValue = configValue;
		this.saveConfig = saveConfig;
	}

	@Override
	protected void init() {
		// init runs again on every rebuild and resize, so the config is copied only while the
		// working list is empty. After the last entry is removed, the next rebuild copies from
		// configValue again, which persist has just set to the empty list.
		if (entries.isEmpty()) {
			entries.addAll(this.configValue.get());
		}
		// Content is at most 420 px wide and keeps 12 px margins; e.g. a 320-wide screen gives
		// width 296 and left 12.
		int contentWidth = Math.min(CONTENT_WIDTH, this.width - 24);
		int left = (this.width - contentWidth) / 2;
		int inputY = 48;
		// The box leaves the rightmost 104 px for a 4 px gap and the 100 px Add button.
		this.identifierInput = new EditBox(this.font, left, inputY, contentWidth - 104, 20,
				Component.translatable("config.celestemod.restricted_content.input"));
		this.identifierInput.setMaxLength(256);
		this.identifierInput.setResponder(value -> updateAddButton());
		this.addRenderableWidget(this.identifierInput);
		this.addButton = Button.builder(Component.translatable("config.celestemod.action.add"), button -> addIdentifier())
				.bounds(left + contentWidth - 100, inputY, 100, 20)
				.build();
		this.addRenderableWidget(this.addButton);
		// Sets the initial enabled state, since the responder only runs when the text changes.
		updateAddButton();

		// Clamps in case entries shrank or the screen grew since the last layout; e.g. 10 entries
		// with 4 visible rows allow offsets 0 to 6.
		this.scrollOffset = Mth.clamp(this.scrollOffset, 0, maxScrollOffset());
		int firstIndex = this.scrollOffset;
		int lastIndex = Math.min(this.entries.size(), firstIndex + visibleRows());
		for (int index = firstIndex; index < lastIndex; index++) {
			// The lambda captures the absolute list index, not the row position, so it removes the
			// right entry at any scroll offset.
			int entryIndex = index;
			int y = listTop() + (index - firstIndex) * ROW_HEIGHT;
			this.addRenderableWidget(Button.builder(Component.literal("-"), button -> {
				// Removing by index shifts later entries up, so persist and rebuild must follow to
				// keep the saved list and every button's captured index matching.
				entries.remove(entryIndex);
				persist();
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
		graphics.drawString(this.font, this.sectionTitle, left, 29, 0xFFAAAAAA, false);

		int firstIndex = this.scrollOffset;
		int lastIndex = Math.min(this.entries.size(), firstIndex + visibleRows());
		for (int index = firstIndex; index < lastIndex; index++) {
			int y = listTop() + (index - firstIndex) * ROW_HEIGHT;
			// Shading is keyed on the absolute index, so each entry keeps its shade as the list
			// scrolls.
			int background = index % 2 == 0 ? 0x44000000 : 0x22000000;
			graphics.fill(left, y, right, y + ROW_HEIGHT - 2, background);
			graphics.drawString(this.font,
					this.font.plainSubstrByWidth(this.entries.get(index), contentWidth - 36),
					left + 6, y + 8, 0xFFFFFFFF, false);
		}
		renderScrollbar(graphics, right + 4);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (mouseY >= listTop() && mouseY < listBottom() && maxScrollOffset() > 0) {
			// signum makes each wheel event move exactly one row whatever its magnitude; scrolling
			// up (positive scrollY) lowers the offset toward the start.
			int nextOffset = Mth.clamp(this.scrollOffset - (int) Math.signum(scrollY), 0, maxScrollOffset());
			if (nextOffset != this.scrollOffset) {
				this.scrollOffset = nextOffset;
				rebuildWidgets();
			}
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public void onClose() {
		Minecraft.getInstance().setScreen(this.parent);
	}

	private void addIdentifier() {
		ResourceLocation identifier = ResourceLocation.tryParse(this.identifierInput.getValue());
		// The parsed form's toString is stored and compared, so 'stone' is kept as
		// 'minecraft:stone' and typing either form twice is caught as a duplicate.
		if (identifier == null || this.entries.contains(identifier.toString())) {
			return;
		}
		this.entries.add(identifier.toString());
		persist();
		// The rebuild creates a fresh, empty input box, so the typed text is cleared only after a
		// successful add.
		rebuildWidgets();
	}

	private void updateAddButton() {
		if (this.addButton != null) {
			// Enabled whenever the text parses, even for a duplicate; addIdentifier is what drops
			// duplicates.
			this.addButton.active = ResourceLocation.tryParse(this.identifierInput.getValue()) != null;
		}
	}

	private void persist() {
		// A copy is stored, so later edits to entries do not change the list held by the config
		// value.
		this.configValue.set(List.copyOf(this.entries));
		this.saveConfig.run();
	}

	private int listTop() {
		// Fixed just below the input row, which spans y 48 to 68.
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
		// The offset that puts the last entry on the bottom row; 0 when every entry fits.
		return Math.max(0, this.entries.size() - visibleRows());
	}

	private void renderScrollbar(GuiGraphics graphics, int x) {
		int maxScroll = maxScrollOffset();
		if (maxScroll == 0) {
			return;
		}
		int top = listTop();
		int height = listBottom() - top;
		// The thumb is sized by the visible share with an 18 px minimum; e.g. track 122, 5 of 20
		// entries visible gives 122 * 5 / 20 = 30.
		int thumbHeight = Math.max(18, height * visibleRows() / this.entries.size());
		// The thumb moves linearly as the offset goes from 0 to maxScroll; e.g. offset 15 of 15
		// puts it at top + 92, flush with the bottom.
		int thumbY = top + (height - thumbHeight) * this.scrollOffset / maxScroll;
		graphics.fill(x, top, x + 3, top + height, 0x70000000);
		graphics.fill(x, thumbY, x + 3, thumbY + thumbHeight, 0xFFD7D7D7);
	}
}
