/*
 * Draws the client view of LeadAnvilMenu. A recipe-book panel on its left lists recipes filtered
 * by a search box, and a clicked recipe becomes the selection. The selected recipe's ingredients
 * are drawn as ghosts in the input grid, tinted when the player lacks enough of them, and its
 * result is drawn at the result slot. selectedRecipe indexes the filtered list, so it is reset to
 * 0 when the search text changes and clamped whenever it is read. Two tabs above the menu switch
 * modes; the repair tab asks the server to open the repair menu. Tooltips are added for these
 * drawn items, which are not real slots. Clicking a recipe only selects it and does not move any
 * items.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.recipe.LeadAnvilRecipe;
import com.melnomex.celestemod.recipe.LeadAnvilRecipes;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

public class LeadAnvilScreen extends AbstractContainerScreen<LeadAnvilMenu> {
    private static final ResourceLocation ANVIL_CRAFT_LOCATION =
            ResourceLocation.fromNamespaceAndPath("celestemod", "textures/gui/container/anvil_craft.png");
    private static final ResourceLocation RECIPE_BOOK_LOCATION =
            ResourceLocation.withDefaultNamespace("textures/gui/recipe_book.png");
    private static final ResourceLocation RECIPE_SLOT_UNCRAFTABLE =
            ResourceLocation.withDefaultNamespace("recipe_book/slot_uncraftable");
    /**
     * Colours are ARGB with full alpha.
     */
    private static final int TEXT = 0xFF404040;
    private static final int RECIPE_BOOK_WIDTH = 147;
    private static final int RECIPE_BOOK_HEIGHT = 166;
    private static final int RECIPE_CELL_SIZE = 25;
    private static final int RECIPE_COLUMNS = 5;
    private static final int CRAFT_TITLE_Y = 13;
    private static final int MODE_BUTTON_X_OFFSET = 4;
    private static final int INPUT_GRID_X = 20;
    private static final int INPUT_GRID_Y = 25;
    private static final int RESULT_PREVIEW_X = 116;
    private static final int RESULT_PREVIEW_Y = 35;
    private static final int ITEM_SIZE = 16;
    /**
     * The 0x88 alpha leaves the ghost item visible under the tint.
     */
    private static final int MISSING_INGREDIENT_OVERLAY = 0x88FF5555;

    private final Inventory playerInventory;
    /**
     * Index into filteredRecipes(), not into LeadAnvilRecipes.ALL.
     */
    private int selectedRecipe = 0;
    private EditBox searchBox;

    public LeadAnvilScreen(LeadAnvilMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.playerInventory = inventory;
        this.imageWidth = 176;
        this.imageHeight = 166;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 72;
    }

    @Override
    protected void init() {
        super.init();
        // Shift the menu right when there is room for the recipe book on its left.
        if (width >= imageWidth + RECIPE_BOOK_WIDTH + 20) {
            // Example: width 480 gives (480 − 176) / 2 + 77 = 229, so the book starts at 229 − 147
            // = 82. The shift needs a width of at least 176 + 147 + 20 = 343.
            leftPos = (width - imageWidth) / 2 + 77;
        }

        // init runs again when the screen is rebuilt, for example on resize, which recreates the
        // widgets; the old search text is carried into the new box.
        String previousSearch = searchBox == null ? "" : searchBox.getValue();
        int tabX = leftPos + MODE_BUTTON_X_OFFSET;
        int tabY = topPos - AnvilModeButton.HEIGHT;
        // The craft tab marks the current mode, so its handler does nothing.
        addRenderableWidget(new AnvilModeButton(tabX, tabY, Component.translatable("container.celestemod.lead_anvil.craft"), true, button -> {}));
        addRenderableWidget(new AnvilModeButton(tabX + AnvilModeButton.WIDTH, tabY, Component.translatable("container.celestemod.lead_anvil.repair"), false, button -> {
            if (minecraft != null && minecraft.gameMode != null) {
                // Sends the button id to the server, where LeadAnvilMenu.clickMenuButton swaps in
                // the repair menu.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, LeadAnvilMenu.BUTTON_OPEN_REPAIR);
            }
        }));

        // Placed inside the field drawn by drawSearchBox (x + 24 to 107, y + 12 to 28), inset so
        // the text clears the outline.
        searchBox = new EditBox(font, recipeBookLeft() + 29, topPos + 15, 75, 12,
                Component.translatable("container.celestemod.lead_anvil.search"));
        searchBox.setBordered(false);
        searchBox.setMaxLength(32);
        searchBox.setTextColor(0xFFFFFFFF);
        searchBox.setHint(Component.translatable("container.celestemod.lead_anvil.search").withStyle(ChatFormatting.GRAY));
        searchBox.setValue(previousSearch);
        // Each text change can shrink the list, so the selection goes back to the first match.
        searchBox.setResponder(value -> selectedRecipe = 0);
        addRenderableWidget(searchBox);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        // Blits from a 256×256 texture sheet.
        graphics.blit(ANVIL_CRAFT_LOCATION, x, y, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
        drawRecipeBook(graphics, recipeBookLeft(), y, mouseX, mouseY);
        // The ghost is drawn in the background pass, so real slot items render over it.
        drawSelectedRecipeGhost(graphics, x, y);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TEXT, false);
        Component craftTitle = Component.translatable("container.celestemod.lead_anvil.craft_title");
        // Centred: x = (176 − text width) / 2.
        graphics.drawString(font, craftTitle, (imageWidth - font.width(craftTitle)) / 2, CRAFT_TITLE_Y, TEXT, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after the container so the preview sits over the result slot position.
        drawSelectedResultPreview(graphics);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderTooltip(graphics, mouseX, mouseY);
        // The normal tooltip already covers carried items and filled slots. Manual tooltips appear
        // only when neither applies.
        if (!getMenu().getCarried().isEmpty() || hoveredSlot != null && hoveredSlot.hasItem()) {
            return;
        }

        hoveredManualStack(mouseX, mouseY)
                .ifPresent(stack -> graphics.renderTooltip(font, getTooltipFromContainerItem(stack), stack.getTooltipImage(), stack, mouseX, mouseY));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Checked before super so a recipe-cell click is consumed and never reaches slot handling.
        // The hit box matches recipeCellX and recipeCellY.
        List<LeadAnvilRecipe> recipes = filteredRecipes();
        for (int index = 0; index < recipes.size(); index++) {
            int cellX = recipeCellX(index);
            int cellY = recipeCellY(index);
            if (mouseX >= cellX && mouseX < cellX + RECIPE_CELL_SIZE && mouseY >= cellY && mouseY < cellY + RECIPE_CELL_SIZE) {
                selectedRecipe = index;
                playRecipeClickSound();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the search box has focus it takes typed keys, so they never reach the container.
        if (keyCode != GLFW.GLFW_KEY_ESCAPE && searchBox != null && searchBox.isFocused()
                && (searchBox.keyPressed(keyCode, scanCode, modifiers) || searchBox.canConsumeInput())) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void drawRecipeBook(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        graphics.blit(RECIPE_BOOK_LOCATION, x, y, 1.0F, 1.0F, RECIPE_BOOK_WIDTH, RECIPE_BOOK_HEIGHT, 256, 256);
        drawSearchBox(graphics, x, y);
        drawAnvilFilterIcon(graphics, x, y);

        List<LeadAnvilRecipe> recipes = filteredRecipes();
        for (int index = 0; index < recipes.size(); index++) {
            LeadAnvilRecipe recipe = recipes.get(index);
            // Five columns of 25-pixel cells; for example, index 7 is column 2, row 1, at (x + 61,
            // y + 56).
            int cellX = x + 11 + (index % RECIPE_COLUMNS) * RECIPE_CELL_SIZE;
            int cellY = y + 31 + (index / RECIPE_COLUMNS) * RECIPE_CELL_SIZE;
            graphics.blitSprite(RECIPE_SLOT_UNCRAFTABLE, cellX, cellY, RECIPE_CELL_SIZE, RECIPE_CELL_SIZE);
            // Offset 4 roughly centres a 16-pixel item in the 25-pixel cell.
            graphics.renderItem(recipe.resultStack(), cellX + 4, cellY + 4);
        }

        // Every match is listed on one page, so the label is 0/0 for an empty filter result and
        // 1/1 otherwise.
        Component page = Component.literal(recipes.isEmpty() ? "0/0" : "1/1");
        graphics.drawString(font, page, x + (RECIPE_BOOK_WIDTH - font.width(page)) / 2, y + 141, 0xFFFFFFFF, false);
    }

    private void drawSearchBox(GuiGraphics graphics, int x, int y) {
        graphics.fill(x + 24, y + 12, x + 107, y + 28, 0xFF101010);
        graphics.renderOutline(x + 24, y + 12, 83, 16, 0xFF8B8B8B);
    }

    private void drawAnvilFilterIcon(GuiGraphics graphics, int x, int y) {
        graphics.fill(x + 110, y + 12, x + 136, y + 28, 0xFF404040);
        graphics.renderOutline(x + 110, y + 12, 26, 16, 0xFF101010);
        graphics.renderItem(anvilIconStack(), x + 115, y + 12);
    }

    private void drawSelectedRecipeGhost(GuiGraphics graphics, int x, int y) {
        Optional<LeadAnvilRecipe> selected = selectedRecipe();
        if (selected.isEmpty()) {
            return;
        }

        LeadAnvilRecipe recipe = selected.get();
        List<LeadAnvilRecipe.IngredientStack> ingredients = recipe.ingredients();
        // Capped at the six input slots, three per row at 18-pixel spacing, matching the menu's
        // slots at x 20/38/56 and y 25/43. For example, index 4 is drawn at (38, 43).
        for (int index = 0; index < ingredients.size() && index < 6; index++) {
            LeadAnvilRecipe.IngredientStack ingredient = ingredients.get(index);
            // The count is put on the stack so renderItemDecorations shows the required amount.
            ItemStack ingredientStack = new ItemStack(ingredient.item().get(), ingredient.count());
            int slotX = x + INPUT_GRID_X + (index % 3) * 18;
            int slotY = y + INPUT_GRID_Y + (index / 3) * 18;

            graphics.renderItem(ingredientStack, slotX, slotY);
            graphics.renderItemDecorations(font, ingredientStack, slotX, slotY);
            // Tint ingredients the player does not have enough of.
            if (countAvailable(ingredient) < ingredient.count()) {
                graphics.fill(slotX, slotY, slotX + ITEM_SIZE, slotY + ITEM_SIZE, MISSING_INGREDIENT_OVERLAY);
            }
        }
    }

    private void drawSelectedResultPreview(GuiGraphics graphics) {
        Optional<LeadAnvilRecipe> selected = selectedRecipe();
        if (selected.isEmpty()) {
            return;
        }
        int slotX = leftPos + RESULT_PREVIEW_X;
        int slotY = topPos + RESULT_PREVIEW_Y;
        LeadAnvilRecipe recipe = selected.get();
        ItemStack result = recipe.resultStack();
        graphics.renderItem(result, slotX, slotY);
        graphics.renderItemDecorations(font, result, slotX, slotY);
    }

    private int recipeBookLeft() {
        // The book sits directly against the left edge of the menu.
        return leftPos - RECIPE_BOOK_WIDTH;
    }

    private int recipeCellX(int index) {
        return recipeBookLeft() + 11 + (index % RECIPE_COLUMNS) * RECIPE_CELL_SIZE;
    }

    private int recipeCellY(int index) {
        return topPos + 31 + (index / RECIPE_COLUMNS) * RECIPE_CELL_SIZE;
    }

    private Optional<LeadAnvilRecipe> selectedRecipe() {
        List<LeadAnvilRecipe> recipes = filteredRecipes();
        if (recipes.isEmpty()) {
            return Optional.empty();
        }
        // The list can shrink after selection, so an out-of-range index falls back to the first
        // match.
        if (selectedRecipe < 0 || selectedRecipe >= recipes.size()) {
            selectedRecipe = 0;
        }
        return Optional.of(recipes.get(selectedRecipe));
    }

    private List<LeadAnvilRecipe> filteredRecipes() {
        // Case-insensitive substring match on the result's display name, after trimming. An empty
        // query returns ALL itself.
        String query = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            return LeadAnvilRecipes.ALL;
        }
        return LeadAnvilRecipes.ALL.stream()
                .filter(recipe -> recipe.resultStack().getHoverName().getString().toLowerCase(Locale.ROOT).contains(query))
                .toList();
    }

    /**
     * Priority when areas overlap: recipe book and anvil icon, then result preview, then
     * ingredient ghosts.
     */
    private Optional<ItemStack> hoveredManualStack(int mouseX, int mouseY) {
        Optional<ItemStack> recipeBookStack = hoveredRecipeBookStack(mouseX, mouseY);
        if (recipeBookStack.isPresent()) {
            return recipeBookStack;
        }

        Optional<ItemStack> resultPreviewStack = hoveredResultPreviewStack(mouseX, mouseY);
        if (resultPreviewStack.isPresent()) {
            return resultPreviewStack;
        }

        return hoveredIngredientGhostStack(mouseX, mouseY);
    }

    private Optional<ItemStack> hoveredRecipeBookStack(int mouseX, int mouseY) {
        List<LeadAnvilRecipe> recipes = filteredRecipes();
        for (int index = 0; index < recipes.size(); index++) {
            int cellX = recipeCellX(index);
            int cellY = recipeCellY(index);
            if (isInside(mouseX, mouseY, cellX, cellY, RECIPE_CELL_SIZE, RECIPE_CELL_SIZE)) {
                return Optional.of(recipes.get(index).resultStack());
            }
        }

        // Same 16×16 box that drawAnvilFilterIcon fills with the icon.
        int anvilIconX = recipeBookLeft() + 115;
        int anvilIconY = topPos + 12;
        if (isInside(mouseX, mouseY, anvilIconX, anvilIconY, ITEM_SIZE, ITEM_SIZE)) {
            return Optional.of(anvilIconStack());
        }

        return Optional.empty();
    }

    private Optional<ItemStack> hoveredResultPreviewStack(int mouseX, int mouseY) {
        Optional<LeadAnvilRecipe> selected = selectedRecipe();
        int slotX = leftPos + RESULT_PREVIEW_X;
        int slotY = topPos + RESULT_PREVIEW_Y;
        if (selected.isPresent() && isInside(mouseX, mouseY, slotX, slotY, ITEM_SIZE, ITEM_SIZE)) {
            return Optional.of(selected.get().resultStack());
        }
        return Optional.empty();
    }

    private ItemStack anvilIconStack() {
        return new ItemStack(isLeadAnvilScreen() ? ModItems.LEAD_ANVIL.get() : Items.ANVIL);
    }

    private boolean isLeadAnvilScreen() {
        // Only a translatable title with LEAD_CRAFT_TITLE_KEY selects the lead anvil icon; any
        // other title, including CRAFT_TITLE, shows the vanilla anvil.
        return title.getContents() instanceof TranslatableContents contents
                && LeadAnvilMenu.LEAD_CRAFT_TITLE_KEY.equals(contents.getKey());
    }

    private Optional<ItemStack> hoveredIngredientGhostStack(int mouseX, int mouseY) {
        Optional<LeadAnvilRecipe> selected = selectedRecipe();
        if (selected.isEmpty()) {
            return Optional.empty();
        }

        List<ItemStack> ingredients = selected.get().ingredientStacks();
        // Positions match the ghost grid in drawSelectedRecipeGhost, capped at six the same way.
        for (int index = 0; index < ingredients.size() && index < 6; index++) {
            int slotX = leftPos + INPUT_GRID_X + (index % 3) * 18;
            int slotY = topPos + INPUT_GRID_Y + (index / 3) * 18;
            if (isInside(mouseX, mouseY, slotX, slotY, ITEM_SIZE, ITEM_SIZE)) {
                return Optional.of(ingredients.get(index));
            }
        }
        return Optional.empty();
    }

    /**
     * Adds up matching items in the menu's six input slots, in every slot of the player's
     * Inventory container, and in the carried stack. Example: needing 4 with 1 in the inputs, 2 in
     * the inventory and none carried gives 3, so the ghost is tinted.
     */
    private int countAvailable(LeadAnvilRecipe.IngredientStack ingredient) {
        int count = 0;
        for (int slot = 0; slot < 6; slot++) {
            count += countIngredient(getMenu().slots.get(slot).getItem(), ingredient);
        }
        for (int slot = 0; slot < playerInventory.getContainerSize(); slot++) {
            count += countIngredient(playerInventory.getItem(slot), ingredient);
        }
        count += countIngredient(getMenu().getCarried(), ingredient);
        return count;
    }

    private static int countIngredient(ItemStack stack, LeadAnvilRecipe.IngredientStack ingredient) {
        // Matches by item only; stack components are ignored.
        return stack.is(ingredient.item().get().asItem()) ? stack.getCount() : 0;
    }

    private static boolean isInside(int mouseX, int mouseY, int x, int y, int width, int height) {
        // Half-open box: x 10 with width 16 covers 10 to 25, so adjacent cells never both match.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private void playRecipeClickSound() {
        if (minecraft != null) {
            // forUI plays the click as a non-positional UI sound.
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }
}
