/*
 * Client screen for the robe loom menu whose panel and slot backgrounds are drawn with filled
 * rectangles rather than a texture. Besides the menu slots it draws a row of recipe cells;
 * clicking one sends its index as a menu button id, and the menu's selection is shown by a green
 * outline. For the selected recipe, empty input slots and an empty result slot show faded ghost
 * items with tooltips, and each ingredient ghost is tinted red when the player's inventory plus
 * the input slots hold too few of that item. Two tabs above the panel switch between banners and
 * robes.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.recipe.RobeLoomRecipe;
import com.melnomex.celestemod.recipe.RobeLoomRecipes;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class RobeLoomScreen extends AbstractContainerScreen<RobeLoomMenu> {
    /**
     * Recipe strip origin relative to the panel; cells are RECIPE_SIZE pixels wide and laid out in
     * a single row.
     */
    private static final int RECIPES_X = 16;
    private static final int RECIPES_Y = 76;
    private static final int RECIPE_SIZE = 18;
    /**
     * Opaque dark gray in ARGB, used for all labels.
     */
    private static final int TEXT = 0xFF404040;

    private final Inventory inventory;

    public RobeLoomScreen(RobeLoomMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.inventory = inventory;
        this.imageWidth = 176;
        this.imageHeight = 194;
        this.inventoryLabelY = 101;
    }

    @Override
    protected void init() {
        super.init();
        // The tabs sit directly above the panel, so their y is the panel top minus the tab height.
        int tabY = topPos - AnvilModeButton.HEIGHT;
        addRenderableWidget(new AnvilModeButton(
                leftPos + 4,
                tabY,
                Component.translatable("container.celestemod.robe_loom.banners"),
                false,
                button -> sendButton(RobeLoomMenu.BUTTON_OPEN_BANNERS)));
        // The robes tab's handler is empty, so pressing it sends nothing to the server.
        addRenderableWidget(new AnvilModeButton(
                leftPos + 4 + AnvilModeButton.WIDTH,
                tabY,
                Component.translatable("container.celestemod.robe_loom.robes"),
                true,
                button -> {
                }));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        // Layered panel frame: dark outline, white highlight inset by 1, gray face inset by 3,
        // then dark strips along the bottom and right edges for shadow.
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xFF37_3737);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, 0xFFFF_FFFF);
        graphics.fill(x + 3, y + 3, x + imageWidth - 3, y + imageHeight - 3, 0xFFC6_C6C6);
        graphics.fill(x + 3, y + imageHeight - 3, x + imageWidth - 1, y + imageHeight - 1, 0xFF55_5555);
        graphics.fill(x + imageWidth - 3, y + 3, x + imageWidth - 1, y + imageHeight - 1, 0xFF55_5555);

        // One slot background under every menu slot, player inventory included.
        for (Slot slot : menu.slots) drawSlot(graphics, x + slot.x, y + slot.y);
        graphics.drawString(font, Component.literal("→"), x + 105, y + 42, TEXT, false);

        for (int index = 0; index < RobeLoomRecipes.ALL.size(); index++) {
            // Example: recipe 2 has its cell at leftPos + 16 + 36, with the icon drawn 1 pixel
            // inside.
            int cellX = x + RECIPES_X + index * RECIPE_SIZE;
            int cellY = y + RECIPES_Y;
            drawSlot(graphics, cellX + 1, cellY + 1);
            if (index == menu.selectedRecipeIndex()) {
                graphics.renderOutline(cellX, cellY, RECIPE_SIZE, RECIPE_SIZE, 0xFF407B4E);
            }
            graphics.renderItem(RobeLoomRecipes.ALL.get(index).resultStack(), cellX + 1, cellY + 1);
        }
        drawSelectedIngredients(graphics, x, y);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, TEXT, false);
        graphics.drawString(font, Component.translatable("container.celestemod.robe_loom.ingredients"),
                20, 25, TEXT, false);
        graphics.drawString(font, Component.translatable("container.celestemod.robe_loom.recipes"),
                16, 64, TEXT, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TEXT, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderTooltip(graphics, mouseX, mouseY);
        // When an item is carried or a filled slot is hovered, only the vanilla tooltip applies.
        if (!menu.getCarried().isEmpty() || hoveredSlot != null && hoveredSlot.hasItem()) return;

        for (int index = 0; index < RobeLoomRecipes.ALL.size(); index++) {
            if (inside(mouseX, mouseY, leftPos + RECIPES_X + index * RECIPE_SIZE, topPos + RECIPES_Y,
                    RECIPE_SIZE, RECIPE_SIZE)) {
                itemTooltip(graphics, RobeLoomRecipes.ALL.get(index).resultStack(), mouseX, mouseY);
                return;
            }
        }

        List<ItemStack> ingredients = menu.selectedRecipe().ingredientStacks();
        // Ingredient i of the selected recipe belongs to input slot i; only an empty slot shows
        // its ghost tooltip.
        for (int index = 0; index < ingredients.size(); index++) {
            Slot slot = menu.slots.get(index);
            if (!slot.hasItem() && inside(mouseX, mouseY, leftPos + slot.x, topPos + slot.y, 16, 16)) {
                itemTooltip(graphics, ingredients.get(index), mouseX, mouseY);
                return;
            }
        }
        if (!menu.slots.get(RobeLoomMenu.RESULT_SLOT).hasItem()
                && inside(mouseX, mouseY, leftPos + 134, topPos + 39, 16, 16)) {
            itemTooltip(graphics, menu.selectedRecipe().resultStack(), mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click with an empty cursor picks a recipe; other clicks fall through to
        // normal slot handling.
        if (button == 0 && menu.getCarried().isEmpty()) {
            for (int index = 0; index < RobeLoomRecipes.ALL.size(); index++) {
                if (inside(mouseX, mouseY, leftPos + RECIPES_X + index * RECIPE_SIZE, topPos + RECIPES_Y,
                        RECIPE_SIZE, RECIPE_SIZE)) {
                    // The index is sent as the button id, which the menu range-checks.
                    sendButton(index);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void drawSelectedIngredients(GuiGraphics graphics, int x, int y) {
        RobeLoomRecipe recipe = menu.selectedRecipe();
        List<ItemStack> ingredients = recipe.ingredientStacks();
        for (int index = 0; index < ingredients.size(); index++) {
            Slot slot = menu.slots.get(index);
            if (slot.hasItem()) continue;
            ItemStack ingredient = ingredients.get(index);
            graphics.renderItem(ingredient, x + slot.x, y + slot.y);
            graphics.renderItemDecorations(font, ingredient, x + slot.x, y + slot.y);
            // Counts the item in the player inventory and across all four input slots. Example:
            // needing 3 with 1 in the inventory and 1 in another input slot gives 2, so the ghost
            // gets the red tint.
            int available = inventory.countItem(ingredient.getItem());
            for (int input = 0; input < RobeLoomMenu.INPUT_COUNT; input++) {
                ItemStack stack = menu.slots.get(input).getItem();
                if (stack.is(ingredient.getItem())) available += stack.getCount();
            }
            graphics.fill(x + slot.x, y + slot.y, x + slot.x + 16, y + slot.y + 16,
                    available < ingredient.getCount() ? 0x66DF_5555 : 0x66FF_FFFF);
        }
        // When there is no result, the selected recipe's output is drawn under a translucent gray
        // fill so it appears faded.
        if (!menu.slots.get(RobeLoomMenu.RESULT_SLOT).hasItem()) {
            graphics.renderItem(recipe.resultStack(), x + 134, y + 39);
            graphics.fill(x + 134, y + 39, x + 150, y + 55, 0x88C6_C6C6);
        }
    }

    private void drawSlot(GuiGraphics graphics, int x, int y) {
        // A white square shifted down-right, then a dark square over its top-left, leaves a
        // 1-pixel white edge on the right and bottom around the gray interior.
        graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFFFF_FFFF);
        graphics.fill(x - 1, y - 1, x + 16, y + 16, 0xFF37_3737);
        graphics.fill(x, y, x + 16, y + 16, 0xFF8B_8B8B);
    }

    private void itemTooltip(GuiGraphics graphics, ItemStack stack, int mouseX, int mouseY) {
        graphics.renderTooltip(font, getTooltipFromContainerItem(stack), stack.getTooltipImage(), stack, mouseX, mouseY);
    }

    private void sendButton(int button) {
        // Sends the click to the server's clickMenuButton; skipped when no game mode is set.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
        }
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds: a point on the right or bottom edge is outside, so two neighbouring
        // 18-pixel cells never both match.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
