/*
 * Adds a JEI category for robe loom recipes. The fixed list RobeLoomRecipes.ALL is added once
 * during registration and is never refreshed later. The vanilla loom is the only catalyst. The
 * nested Category draws each recipe as a single row of inputs, an arrow and the result.
 */
package com.melnomex.celestemod.client.jei;

import com.melnomex.celestemod.recipe.RobeLoomRecipe;
import com.melnomex.celestemod.recipe.RobeLoomRecipes;
import com.melnomex.celestemod.screen.RobeLoomMenu;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

@JeiPlugin
public final class RobeLoomJeiPlugin implements IModPlugin {
    /**
     * The key that ties registerRecipes, the catalyst and Category together.
     */
    public static final RecipeType<RobeLoomRecipe> TYPE = RecipeType.create("celestemod", "robe_loom", RobeLoomRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("celestemod", "robe_loom");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new Category(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Registered once at load time, so the list must be complete before JEI starts.
        registration.addRecipes(TYPE, RobeLoomRecipes.ALL);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(Items.LOOM, TYPE);
    }

    private static final class Category implements IRecipeCategory<RobeLoomRecipe> {
        private final IDrawable background;
        private final IDrawable icon;
        private final IDrawable arrow;

        private Category(IGuiHelper gui) {
            // 132x38 fits one row of slots at y=10 together with the arrow and the output.
            this.background = gui.createBlankDrawable(132, 38);
            this.icon = gui.createDrawableItemLike(Items.LOOM);
            this.arrow = gui.getRecipeArrow();
        }

        @Override public RecipeType<RobeLoomRecipe> getRecipeType() { return TYPE; }
        /**
         * Reuses the loom menu's title, so the JEI tab matches that screen.
         */
        @Override public Component getTitle() { return RobeLoomMenu.TITLE; }
        @Override public IDrawable getBackground() { return background; }
        @Override public IDrawable getIcon() { return icon; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, RobeLoomRecipe recipe, IFocusGroup focuses) {
            // Each input is an exact stack, not an Ingredient, so every slot shows a single item.
            List<ItemStack> inputs = recipe.ingredientStacks();
            for (int index = 0; index < inputs.size(); index++) {
                // Inputs are spaced 23 px apart starting at x=9: index 0 sits at 9 and index 1 at
                // 32.
                builder.addInputSlot(9 + index * 23, 10)
                        .setStandardSlotBackground()
                        .addItemStack(inputs.get(index));
            }
            // x=105 places the output to the right of the arrow, which is drawn at x=66.
            builder.addOutputSlot(105, 10)
                    .setOutputSlotBackground()
                    .addItemStack(recipe.resultStack());
        }

        @Override
        public void draw(RobeLoomRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
            arrow.draw(graphics, 66, 9);
        }

        @Override
        public ResourceLocation getRegistryName(RobeLoomRecipe recipe) {
            // recipe.id() is a bare path that gets the celestemod namespace; characters that are
            // invalid in a resource path make fromNamespaceAndPath throw.
            return ResourceLocation.fromNamespaceAndPath("celestemod", recipe.id());
        }
    }
}
