/*
 * Uses a single JEI callback: once the runtime is available, each item from
 * RetiredGemClusters.items() is turned into a one-count stack and the whole list is removed from
 * the ingredient manager in one call.
 */
package com.melnomex.celestemod.client.jei;

import com.melnomex.celestemod.items.RetiredGemClusters;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Removes the retired gem clusters from JEI's ingredient list. */
@JeiPlugin
public final class CelesteJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("celestemod", "retired_gem_clusters");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // The items stay registered in the game and are only left out of JEI's list.
        runtime.getIngredientManager()
                .removeIngredientsAtRuntime(
                        VanillaTypes.ITEM_STACK,
                        RetiredGemClusters.items().stream().map(ItemStack::new).toList());
    }
}
