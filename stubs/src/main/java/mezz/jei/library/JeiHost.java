// Stand-in for JEI's plugin loading and runtime (not served by a registry): keeps what celestemod's @JeiPlugin classes register.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class JeiHost implements IJeiRuntime, IJeiHelpers {
    private final List<IModPlugin> plugins = new ArrayList<>();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> hiddenRecipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemLike>> catalysts = new LinkedHashMap<>();
    private final Map<IIngredientType<?>, List<Object>> removedIngredients = new LinkedHashMap<>();
    private final IGuiHelper guiHelper = new PlainGuiHelper();
    private final IRecipeManager recipeManager = new PlainRecipeManager();
    private final IIngredientManager ingredientManager = new PlainIngredientManager();

    public void loadPlugins(List<? extends IModPlugin> modPlugins) {
        plugins.addAll(modPlugins);
        IRecipeCategoryRegistration categoryRegistration = new IRecipeCategoryRegistration() {
            @Override
            public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
                for (IRecipeCategory<?> category : recipeCategories) {
                    // A second category for the same recipe type silently replaces the first one
                    // here, whereas JEI rejects a duplicate registration with an exception.
                    categories.put(category.getRecipeType(), category);
                }
            }

            @Override
            public IJeiHelpers getJeiHelpers() {
                return JeiHost.this;
            }
        };
        IRecipeRegistration recipeRegistration = new IRecipeRegistration() {
            @Override
            public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
                recipeManager.addRecipes(recipeType, added);
            }
        };
        IRecipeCatalystRegistration catalystRegistration = new IRecipeCatalystRegistration() {
            @Override
            public void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes) {
                for (RecipeType<?> type : recipeTypes) {
                    catalysts.computeIfAbsent(type, key -> new ArrayList<>()).add(ingredient);
                }
            }

            @Override
            public void addRecipeCatalysts(RecipeType<?> recipeType, ItemLike... ingredients) {
                catalysts.computeIfAbsent(recipeType, key -> new ArrayList<>()).addAll(Arrays.asList(ingredients));
            }
        };
        // onRuntimeAvailable runs straight after catalyst registration, within this same call,
        // whereas JEI calls it only once its runtime has been built.
        for (IModPlugin plugin : modPlugins) {
            plugin.registerCategories(categoryRegistration);
        }
        for (IModPlugin plugin : modPlugins) {
            plugin.registerRecipes(recipeRegistration);
        }
        for (IModPlugin plugin : modPlugins) {
            plugin.registerRecipeCatalysts(catalystRegistration);
        }
        for (IModPlugin plugin : modPlugins) {
            plugin.onRuntimeAvailable(this);
        }
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return recipeManager;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return ingredientManager;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return guiHelper;
    }

    public List<IModPlugin> getPlugins() {
        return List.copyOf(plugins);
    }

    public Map<RecipeType<?>, IRecipeCategory<?>> getCategories() {
        return Map.copyOf(categories);
    }

    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> getCategory(RecipeType<T> recipeType) {
        return (IRecipeCategory<T>) categories.get(recipeType);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> recipeType) {
        return (List<T>) List.copyOf(recipes.getOrDefault(recipeType, List.of()));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getHiddenRecipes(RecipeType<T> recipeType) {
        return (List<T>) List.copyOf(hiddenRecipes.getOrDefault(recipeType, List.of()));
    }

    public <T> List<T> getVisibleRecipes(RecipeType<T> recipeType) {
        List<T> hidden = getHiddenRecipes(recipeType);
        return getRecipes(recipeType).stream().filter(recipe -> !hidden.contains(recipe)).toList();
    }

    public List<ItemLike> getCatalysts(RecipeType<?> recipeType) {
        return List.copyOf(catalysts.getOrDefault(recipeType, List.of()));
    }

    @SuppressWarnings("unchecked")
    public <V> List<V> getRemovedIngredients(IIngredientType<V> ingredientType) {
        return (List<V>) List.copyOf(removedIngredients.getOrDefault(ingredientType, List.of()));
    }

    public <T> PlainLayout buildLayout(RecipeType<T> recipeType, T recipe) {
        PlainLayout layout = new PlainLayout();
        // The focus group passed to setRecipe has no focuses, so a category here never gets the
        // focus that JEI's recipe view would give it.
        getCategory(recipeType).setRecipe(layout, recipe, new IFocusGroup() {
        });
        return layout;
    }

    private final class PlainRecipeManager implements IRecipeManager {
        @Override
        public <T> void addRecipes(RecipeType<T> recipeType, List<T> added) {
            recipes.computeIfAbsent(recipeType, key -> new ArrayList<>()).addAll(added);
        }

        @Override
        public <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> hidden) {
            List<Object> list = hiddenRecipes.computeIfAbsent(recipeType, key -> new ArrayList<>());
            for (T recipe : hidden) {
                if (!list.contains(recipe)) {
                    list.add(recipe);
                }
            }
        }

        @Override
        public <T> void unhideRecipes(RecipeType<T> recipeType, Collection<T> shown) {
            List<Object> list = hiddenRecipes.get(recipeType);
            if (list != null) {
                list.removeIf(shown::contains);
            }
        }
    }

    private final class PlainIngredientManager implements IIngredientManager {
        @Override
        public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
            // Removed ingredients are only recorded for getRemovedIngredients, unlike JEI, which
            // takes them out of its ingredient list.
            removedIngredients.computeIfAbsent(ingredientType, key -> new ArrayList<>()).addAll(ingredients);
        }
    }

    public record PlainDrawable(int width, int height, ItemLike itemLike) implements IDrawable {
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
        }
    }

    private static final class PlainGuiHelper implements IGuiHelper {
        @Override
        public IDrawable createBlankDrawable(int width, int height) {
            return new PlainDrawable(width, height, null);
        }

        @Override
        public IDrawable createDrawableItemLike(ItemLike itemLike) {
            return new PlainDrawable(16, 16, itemLike);
        }

        @Override
        public IDrawable getRecipeArrow() {
            return new PlainDrawable(24, 17, null);
        }
    }

    public static final class PlainLayout implements IRecipeLayoutBuilder {
        private final List<PlainSlot> slots = new ArrayList<>();

        @Override
        public IRecipeSlotBuilder addInputSlot(int x, int y) {
            PlainSlot slot = new PlainSlot(RecipeIngredientRole.INPUT, x, y);
            slots.add(slot);
            return slot;
        }

        @Override
        public IRecipeSlotBuilder addOutputSlot(int x, int y) {
            PlainSlot slot = new PlainSlot(RecipeIngredientRole.OUTPUT, x, y);
            slots.add(slot);
            return slot;
        }

        public List<PlainSlot> getSlots() {
            return List.copyOf(slots);
        }

        public List<PlainSlot> getSlots(RecipeIngredientRole role) {
            return slots.stream().filter(slot -> slot.role == role).toList();
        }
    }

    public static final class PlainSlot implements IRecipeSlotBuilder {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private boolean standardBackground;
        private boolean outputBackground;
        private final List<Object> ingredients = new ArrayList<>();

        private PlainSlot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            standardBackground = true;
            return this;
        }

        @Override
        public IRecipeSlotBuilder setOutputSlotBackground() {
            outputBackground = true;
            return this;
        }

        @Override
        public <I> IRecipeSlotBuilder addIngredients(IIngredientType<I> ingredientType, List<I> added) {
            ingredients.addAll(added);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            ingredients.add(itemStack);
            return this;
        }

        public RecipeIngredientRole getRole() {
            return role;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public boolean hasStandardBackground() {
            return standardBackground;
        }

        public boolean hasOutputBackground() {
            return outputBackground;
        }

        public List<Object> getIngredients() {
            return List.copyOf(ingredients);
        }
    }
}
