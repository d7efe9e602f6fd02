/*
 * Unlocks celestemod recipes once the player carries any of their ingredients, and shows or hides
 * alchemy-crafting recipes in the recipe book. Every 10 ticks the server scans the inventory:
 * ordinary recipes are awarded directly, while alchemy recipes are only recorded as discovered ids
 * in the player's persistent data. A boolean persistent flag per context records visibility.
 * Becoming visible awards the context's discovered recipes, and being hidden removes all of them
 * from the book. Opening a container re-checks visibility, closing hides every context, and the
 * discovered list is copied to a respawned or returning player.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.recipe.AlchemyCraftingContext;
import com.melnomex.celestemod.recipe.AlchemyCraftingRecipe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class RecipeDiscoveryEvents {
    /**
     * Persistent-data key for the discovered alchemy recipe ids, stored as a list of strings.
     */
    private static final String DISCOVERED_CONTEXT_RECIPES = "celestemod_discovered_context_recipes";
    /**
     * Per-context visibility flags; visibleTag maps each AlchemyCraftingContext to one of these
     * two keys.
     */
    private static final String ALCHEMY_BOOK_VISIBLE = "celestemod_alchemy_book_visible";
    private static final String WATER_BOOK_VISIBLE = "celestemod_water_book_visible";

    private RecipeDiscoveryEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 10 != 0)
            return;
        discoverFromInventory(player);
        updateContextBookVisibility(player, isCraftingGrid(player.containerMenu));
    }

    @SubscribeEvent
    public static void onContainerOpened(PlayerContainerEvent.Open event) {
        if (event.getEntity() instanceof ServerPlayer player)
            updateContextBookVisibility(player, isCraftingGrid(event.getContainer()));
    }

    @SubscribeEvent
    public static void onContainerClosed(PlayerContainerEvent.Close event) {
        // Hides every context at once; the next 10-tick update checks player.containerMenu again,
        // and the player's own InventoryMenu counts as a crafting grid there.
        if (event.getEntity() instanceof ServerPlayer player)
            updateContextBookVisibility(player, false);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The copied list detaches the new player's data from the original's; visibility flags are
        // not copied, so they start false on the new player.
        event.getEntity().getPersistentData().put(DISCOVERED_CONTEXT_RECIPES,
                event.getOriginal().getPersistentData().getList(DISCOVERED_CONTEXT_RECIPES, Tag.TAG_STRING).copy());
    }

    /**
     * A recipe qualifies when any one non-empty ingredient matches any non-empty inventory slot.
     * For example, ingredients [empty, iron ingot] with an iron ingot in the inventory qualify.
     * Only recipes in the celestemod namespace are scanned. Normal recipes are collected on every
     * scan, whether or not they are already known.
     */
    private static void discoverFromInventory(ServerPlayer player) {
        RecipeManager recipeManager = player.getServer().getRecipeManager();
        List<RecipeHolder<?>> newlyLearnedNormal = new ArrayList<>();
        List<RecipeHolder<?>> newlyLearnedContext = new ArrayList<>();
        Set<String> learnedContext = discoveredContextRecipeIds(player);
        boolean foundNewContextRecipe = false;
        for (RecipeHolder<?> holder : recipeManager.getRecipes()) {
            if (!"celestemod".equals(holder.id().getNamespace()))
                continue;
            Recipe<?> recipe = holder.value();
            boolean hasIngredient = false;
            for (Ingredient ingredient : recipe.getIngredients()) {
                if (ingredient.isEmpty())
                    continue;
                for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                    ItemStack stack = player.getInventory().getItem(slot);
                    if (!stack.isEmpty() && ingredient.test(stack)) {
                        hasIngredient = true;
                        break;
                    }
                }
                if (hasIngredient)
                    break;
            }
            if (!hasIngredient)
                continue;
            if (recipe instanceof AlchemyCraftingRecipe) {
                // Set.add returns false for ids already stored, so only first-time alchemy
                // discoveries count as new.
                if (learnedContext.add(holder.id().toString())) {
                    foundNewContextRecipe = true;
                    newlyLearnedContext.add(holder);
                }
            } else {
                newlyLearnedNormal.add(holder);
            }
        }
        if (!newlyLearnedNormal.isEmpty())
            player.awardRecipes(newlyLearnedNormal);
        if (foundNewContextRecipe)
            saveDiscoveredContextRecipes(player, learnedContext);
        // A context that is already visible makes updateContextRecipeVisibility return early
        // without awarding anything. Newly found recipes for a visible context whose station is
        // nearby must therefore be awarded here.
        if (foundNewContextRecipe && isCraftingGrid(player.containerMenu)) {
            for (AlchemyCraftingContext context : AlchemyCraftingContext.values()) {
                if (player.getPersistentData().getBoolean(visibleTag(context))
                        && AlchemyCraftingRecipe.hasContextNearby(player, player.level(), context)) {
                    List<RecipeHolder<?>> newlyVisible = newlyLearnedContext.stream()
                            .filter(holder -> holder.value() instanceof AlchemyCraftingRecipe alchemyRecipe
                                    && alchemyRecipe.context() == context)
                            .toList();
                    if (!newlyVisible.isEmpty())
                        player.awardRecipes(newlyVisible);
                }
            }
        }
        updateContextBookVisibility(player, isCraftingGrid(player.containerMenu));
    }

    // A crafting table menu or the player's own inventory crafting grid.
    private static boolean isCraftingGrid(AbstractContainerMenu menu) {
        return menu instanceof CraftingMenu || menu instanceof InventoryMenu;
    }

    /**
     * A context is visible only with a crafting grid open and that context nearby; otherwise it is
     * hidden.
     */
    private static void updateContextBookVisibility(ServerPlayer player, boolean hasCraftingGridOpen) {
        for (AlchemyCraftingContext context : AlchemyCraftingContext.values()) {
            boolean visible = hasCraftingGridOpen
                    && AlchemyCraftingRecipe.hasContextNearby(player, player.level(), context);
            updateContextRecipeVisibility(player, context, visible);
        }
    }

    /**
     * Gathers every alchemy recipe of the context and saves the discovered set on every call. It
     * then awards the discovered ones when turning visible, and does nothing when already visible.
     * When not visible, including when it was already hidden, it resets the whole set.
     */
    private static void updateContextRecipeVisibility(ServerPlayer player,
            AlchemyCraftingContext context, boolean visible) {
        String tag = visibleTag(context);
        Set<String> discovered = discoveredContextRecipeIds(player);
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (RecipeHolder<?> holder : player.getServer().getRecipeManager().getRecipes()) {
            if (holder.value() instanceof AlchemyCraftingRecipe recipe
                    && recipe.context() == context) {
                recipes.add(holder);
                // Recipes already in the book count as discovered, so ones unlocked elsewhere come
                // back after a hide-and-show cycle.
                if (player.getRecipeBook().contains(holder))
                    discovered.add(holder.id().toString());
            }
        }
        saveDiscoveredContextRecipes(player, discovered);
        boolean wasVisible = player.getPersistentData().getBoolean(tag);
        if (wasVisible == visible && visible)
            return;
        if (visible) {
            List<RecipeHolder<?>> unlocked = recipes.stream()
                    .filter(holder -> discovered.contains(holder.id().toString()))
                    .toList();
            player.awardRecipes(unlocked);
        } else if (!recipes.isEmpty()) {
            // Removes discovered recipes too; they come back from the saved id list when the
            // context turns visible again.
            player.resetRecipes(recipes);
        }
        player.getPersistentData().putBoolean(tag, visible);
    }

    /**
     * The switch expression has no default, so a new context constant fails to compile until it
     * gets a key here.
     */
    private static String visibleTag(AlchemyCraftingContext context) {
        return switch (context) {
            case ALCHEMY_STATION -> ALCHEMY_BOOK_VISIBLE;
            case INFINITE_WATER -> WATER_BOOK_VISIBLE;
        };
    }

    /**
     * A missing key yields an empty list and so an empty, mutable set that callers add to.
     */
    private static Set<String> discoveredContextRecipeIds(ServerPlayer player) {
        ListTag list = player.getPersistentData().getList(DISCOVERED_CONTEXT_RECIPES, Tag.TAG_STRING);
        Set<String> result = new HashSet<>();
        for (int i = 0; i < list.size(); i++)
            result.add(list.getString(i));
        return result;
    }

    private static void saveDiscoveredContextRecipes(ServerPlayer player, Set<String> ids) {
        ListTag list = new ListTag();
        // Sorting gives the saved list a stable order for the same set of ids.
        ids.stream().sorted().map(StringTag::valueOf).forEach(list::add);
        player.getPersistentData().put(DISCOVERED_CONTEXT_RECIPES, list);
    }
}
