// Stand-in for Minecraft's RecipeManager (not served by a registry): only what celestemod uses.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ClasspathResources;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    /**
     * The registries argument is ignored here; recipes below are parsed with plain JsonOps, not
     * registry-aware ops as in Minecraft.
     */
    public RecipeManager(HolderLookup.Provider registries) {
    }

    /** The game's reload: every data/<ns>/recipe/<path>.json, decoded by the codec of the serializer its "type" names. */
    public void loadFromClasspath() {
        Codec<Recipe<?>> codec = BuiltInRegistries.RECIPE_SERIALIZER.byNameCodec().dispatch(Recipe::getSerializer, RecipeSerializer::codec);
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (String name : ClasspathResources.list("data/", ".json")) {
            String[] parts = name.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("recipe")) {
                continue;
            }
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - ".json".length()));
            List<JsonElement> files = ClasspathResources.readAllJson(name);
            // A recipe that fails to parse throws here and stops the load, whereas Minecraft logs
            // it and skips that recipe.
            recipes.add(new RecipeHolder<>(id, codec.parse(JsonOps.INSTANCE, files.get(files.size() - 1)).getOrThrow()));
        }
        this.replaceRecipes(recipes);
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        this.byName.clear();
        for (RecipeHolder<?> recipe : recipes) {
            this.byName.put(recipe.id(), recipe);
        }
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(this.byName.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(this.byName.get(id));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> result = new ArrayList<>();
        for (RecipeHolder<?> holder : this.byName.values()) {
            if (holder.value().getType() == type) {
                result.add((RecipeHolder<T>) holder);
            }
        }
        return result;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) {
            return Optional.empty();
        }
        for (RecipeHolder<T> holder : this.getAllRecipesFor(type)) {
            if (holder.value().matches(input, level)) {
                return Optional.of(holder);
            }
        }
        return Optional.empty();
    }

    public static <I extends RecipeInput, T extends Recipe<I>> RecipeManager.CachedCheck<I, T> createCheck(RecipeType<T> type) {
        // Looks up afresh on every call; Minecraft's check first retries the recipe it last
        // matched.
        return (input, level) -> level.getRecipeManager().getRecipeFor(type, input, level);
    }

    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, Level level);
    }
}
