/*
 * Mirrors Alchemy Station crafting recipes into a JEI category that is filled at runtime.
 * onRuntimeAvailable stores the runtime in a static field, subscribes to recipe updates once, and
 * runs a first pass if a client level is already loaded; each later recipe sync runs updateRecipes
 * again. The static lists remember what the last pass added and hid, so the next pass can undo it
 * before rebuilding. Category lays each entry out as a 3x3 grid, an arrow and an output, and
 * StationIcon builds the tab icon from two items.
 */
package com.melnomex.celestemod.client.jei;

import com.melnomex.celestemod.items.ModItems;
import com.melnomex.celestemod.recipe.AlchemyCraftingContext;
import com.melnomex.celestemod.recipe.AlchemyCraftingRecipe;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Shows basic-alchemy crafting recipes as Alchemy Station JEI recipes instead of crafting table
 * recipes, and refreshes them whenever the client receives updated recipes.
 */
@JeiPlugin
public final class AlchemyJeiPlugin implements IModPlugin {
    /**
     * Key shared by the category, the catalysts and addRecipes; there is no registerRecipes
     * override, so this type only gets entries at runtime.
     */
    public static final RecipeType<AlchemyJeiRecipe> TYPE =
            RecipeType.create("celestemod", "basic_alchemy", AlchemyJeiRecipe.class);

    /**
     * Stays null until JEI calls onRuntimeAvailable, and updateRecipes does nothing before then.
     */
    private static IJeiRuntime runtime;
    /**
     * This list and the next record the last pass's output; they start empty, so the first pass's
     * unhide and hide calls have nothing to undo.
     */
    private static List<RecipeHolder<CraftingRecipe>> hiddenCraftingRecipes = List.of();
    private static List<AlchemyJeiRecipe> registeredAlchemyRecipes = List.of();
    /**
     * Static guard so a second onRuntimeAvailable call does not add a second listener, which would
     * run every update twice.
     */
    private static boolean listenerRegistered;

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("celestemod", "basic_alchemy");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new Category(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalysts(
                TYPE, Items.CRAFTING_TABLE, ModItems.BOTTLED_WATER_STATION.get());
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        AlchemyJeiPlugin.runtime = runtime;
        if (!listenerRegistered) {
            NeoForge.EVENT_BUS.addListener(AlchemyJeiPlugin::onRecipesUpdated);
            listenerRegistered = true;
        }

        // If no level is loaded yet, the first RecipesUpdatedEvent does the first pass instead.
        if (Minecraft.getInstance().level != null) {
            updateRecipes(Minecraft.getInstance().level.getRecipeManager());
        }
    }

    private static void onRecipesUpdated(RecipesUpdatedEvent event) {
        updateRecipes(event.getRecipeManager());
    }

    private static void updateRecipes(RecipeManager recipeManager) {
        if (runtime == null) {
            return;
        }

        // Restore the hidden crafting table entries first; if one of them becomes an Alchemy Station
        // recipe, the second hide call below wins.
        runtime.getRecipeManager().unhideRecipes(RecipeTypes.CRAFTING, hiddenCraftingRecipes);
        // The previous pass's alchemy entries are hidden, so only the fresh batch added below
        // stays visible.
        runtime.getRecipeManager().hideRecipes(TYPE, registeredAlchemyRecipes);

        List<AlchemyJeiRecipe> alchemyRecipes = new ArrayList<>();
        List<RecipeHolder<CraftingRecipe>> toHide = new ArrayList<>();

        for (RecipeHolder<CraftingRecipe> holder :
                recipeManager.getAllRecipesFor(net.minecraft.world.item.crafting.RecipeType.CRAFTING)) {
            // Only recipes of this class with the ALCHEMY_STATION context move over; other
            // contexts and plain crafting recipes stay in the crafting table category.
            if (holder.value() instanceof AlchemyCraftingRecipe recipe
                    && recipe.context() == AlchemyCraftingContext.ALCHEMY_STATION) {
                NonNullList<Ingredient> ingredients = recipe.getIngredients();
                alchemyRecipes.add(new AlchemyJeiRecipe(
                        holder.id(),
                        ingredients,
                        recipe.getResultItem(Minecraft.getInstance().level.registryAccess())));
                // The crafting-table copy is hidden so the recipe shows in one place only.
                toHide.add(holder);
            }
        }

        runtime.getRecipeManager().addRecipes(TYPE, alchemyRecipes);
        runtime.getRecipeManager().hideRecipes(RecipeTypes.CRAFTING, toHide);
        // Copies are kept so the next pass can undo exactly what this pass did.
        hiddenCraftingRecipes = List.copyOf(toHide);
        registeredAlchemyRecipes = List.copyOf(alchemyRecipes);
    }

    private static final class Category implements IRecipeCategory<AlchemyJeiRecipe> {
        private final IDrawable background;
        private final IDrawable icon;
        private final IDrawable arrow;

        private Category(IGuiHelper gui) {
            // 144x76 holds the grid (slots start at 5, 27 and 49), the arrow at x=82 and the
            // output at x=116.
            this.background = gui.createBlankDrawable(144, 76);
            this.icon = new StationIcon(
                    gui.createDrawableItemLike(Items.CRAFTING_TABLE),
                    gui.createDrawableItemLike(ModItems.BOTTLED_WATER_STATION.get()));
            this.arrow = gui.getRecipeArrow();
        }

        @Override public RecipeType<AlchemyJeiRecipe> getRecipeType() { return TYPE; }
        @Override public Component getTitle() { return Component.translatable("jei.celestemod.basic_alchemy"); }
        @Override public IDrawable getBackground() { return background; }
        @Override public IDrawable getIcon() { return icon; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, AlchemyJeiRecipe recipe, IFocusGroup focuses) {
            // 3x3 ingredient grid.
            for (int i = 0; i < recipe.ingredients().size(); i++) {
                // Slots are placed row-major by list index: index 4 gives x=5+1*22=27,
                // y=5+1*22=27, the centre; index 8 gives 49,49.
                int x = 5 + (i % 3) * 22;
                int y = 5 + (i / 3) * 22;
                builder.addInputSlot(x, y)
                        .setStandardSlotBackground()
                        .addIngredients(VanillaTypes.ITEM_STACK, List.of(recipe.ingredients().get(i).getItems()));
            }

            // y=27 lines the output up with the middle grid row.
            builder.addOutputSlot(116, 27)
                    .setOutputSlotBackground()
                    .addItemStack(recipe.result());
        }

        @Override
        public void draw(AlchemyJeiRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
            arrow.draw(graphics, 82, 29);
        }

        @Override
        public ResourceLocation getRegistryName(AlchemyJeiRecipe recipe) {
            // Each entry is named by its source recipe's id.
            return recipe.id();
        }
    }

    private static final class StationIcon implements IDrawable {
        private final IDrawable table;
        private final IDrawable bottle;

        private StationIcon(IDrawable table, IDrawable bottle) {
            this.table = table;
            this.bottle = bottle;
        }

        @Override public int getWidth() { return 16; }
        @Override public int getHeight() { return 16; }

        @Override
        public void draw(GuiGraphics graphics, int x, int y) {
            table.draw(graphics, x, y);
            graphics.pose().pushPose();
            // The bottle is moved 9 right and 1 up, with z=200 so it renders in front of the table
            // item, placing it at the table's top-right corner.
            graphics.pose().translate(x + 9.0, y - 1.0, 200.0);
            // At 0.55 a 16 px item shrinks to about 8.8 px.
            graphics.pose().scale(0.55F, 0.55F, 1.0F);
            bottle.draw(graphics, 0, 0);
            // Restores the matrix so later GUI drawing is not shifted or scaled.
            graphics.pose().popPose();
        }
    }
}
