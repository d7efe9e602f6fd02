/*
 * Edits one mob's coin drop: the minimum and maximum copper amounts and a drop chance shown as a
 * percentage. init fills three numeric boxes from MobRewardsConfig. Done parses and checks them,
 * and only when an integrated server exists does it queue the update on that server and return to
 * the parent. Cancel returns without saving, and invalid input keeps the editor open.
 */
package com.melnomex.celestemod.client.screen;

import com.melnomex.celestemod.mechanics.currency.MobRewardsConfig;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

final class MobCoinDropEditorScreen extends Screen {
	private static final int CONTENT_WIDTH = 320;

	private final Screen parent;
	private final ResourceLocation mobId;
	private EditBox minimumInput;
	private EditBox maximumInput;
	private EditBox chanceInput;

	MobCoinDropEditorScreen(Screen parent, ResourceLocation mobId) {
		super(Component.translatable("config.celestemod.mob_coin_drops.edit_title"));
		this.parent = parent;
		this.mobId = mobId;
	}

	@Override
	protected void init() {
		int contentWidth = Math.min(CONTENT_WIDTH, this.width - 24);
		int left = (this.width - contentWidth) / 2;
		MobRewardsConfig.CoinReward coins = MobRewardsConfig.getRewards(this.mobId).coins();
		this.minimumInput = addNumberInput(left, 70, Long.toString(coins.minCopper()));
		this.maximumInput = addNumberInput(left, 100, Long.toString(coins.maxCopper()));
		// Shows the stored fraction as a percentage with at most two decimals, trailing zeros and
		// the dot stripped; e.g. 0.125 becomes '12.5', 1.0 becomes '100' and 0.0 becomes '0'.
		this.chanceInput = addNumberInput(left, 130, String.format(Locale.ROOT, "%.2f", coins.chance() * 100.0D)
				.replaceAll("0+$", "")
				.replaceAll("\\.$", ""));

		this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> save())
				.bounds(left + contentWidth - 104, this.height - 28, 104, 20)
				.build());
		this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
				.bounds(left + contentWidth - 212, this.height - 28, 104, 20)
				.build());
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		int contentWidth = Math.min(CONTENT_WIDTH, this.width - 24);
		int left = (this.width - contentWidth) / 2;
		graphics.drawCenteredString(this.font, this.title, this.width / 2, 13, 0xFFFFFFFF);
		graphics.drawString(this.font, this.mobId.toString(), left, 31, 0xFFFFD37A, false);
		graphics.drawString(this.font,
				Component.translatable("config.celestemod.mob_coin_drops.minimum"), left, 76, 0xFFFFFFFF, false);
		graphics.drawString(this.font,
				Component.translatable("config.celestemod.mob_coin_drops.maximum"), left, 106, 0xFFFFFFFF, false);
		graphics.drawString(this.font,
				Component.translatable("config.celestemod.mob_coin_drops.chance"), left, 136, 0xFFFFFFFF, false);
	}

	@Override
	public void onClose() {
		Minecraft.getInstance().setScreen(this.parent);
	}

	private EditBox addNumberInput(int left, int y, String value) {
		// The box top sits 4 px above y, so the label drawn at y + 6 in render lines up with the
		// box text.
		EditBox input = new EditBox(this.font, left + 172, y - 4, 148, 20, Component.empty());
		input.setValue(value);
		// Allows digits with at most one '.' or ',' and no sign, so negatives cannot be typed;
		// empty text or a lone separator still gets through and fails parsing in save.
		input.setFilter(text -> text.matches("[0-9]*([.,][0-9]*)?"));
		this.addRenderableWidget(input);
		return input;
	}

	private void save() {
		// Saving needs the integrated server; without one, Done does nothing and the screen stays
		// open.
		if (Minecraft.getInstance().getSingleplayerServer() == null) {
			return;
		}
		try {
			// Copper amounts must be whole numbers; text such as '1.5' throws and is caught below.
			long minimum = Long.parseLong(this.minimumInput.getValue());
			long maximum = Long.parseLong(this.maximumInput.getValue());
			// A comma is accepted as the decimal separator, and the percentage becomes a fraction,
			// e.g. '12,5' gives 0.125.
			double chance = Double.parseDouble(this.chanceInput.getValue().replace(',', '.')) / 100.0D;
			// Rejects the whole save if the minimum is negative, the maximum is below it, or the
			// chance is outside 0 to 100 percent; a digit string too large for a double parses to
			// infinity and fails the finiteness check, and a minimum equal to the maximum is
			// allowed.
			if (minimum < 0L || maximum < minimum || !Double.isFinite(chance) || chance < 0.0D
					|| chance > 1.0D) {
				return;
			}
			// The write is queued on the server thread, and the screen closes at once without
			// waiting for it to run.
			Minecraft.getInstance().getSingleplayerServer()
					.execute(() -> MobRewardsConfig.setCoinReward(this.mobId, minimum, maximum, chance));
			onClose();
		} catch (NumberFormatException ignored) {
			// Keep the editor open for invalid input.
		}
	}
}
