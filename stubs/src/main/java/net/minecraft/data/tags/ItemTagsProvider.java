// Stand-in for Minecraft's ItemTagsProvider (not served by a registry): only what celestemod uses.
package net.minecraft.data.tags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

/**
 * Has no copy method for turning block tags into item tags, unlike Minecraft's ItemTagsProvider,
 * so blockTags is only stored here.
 */
public abstract class ItemTagsProvider extends TagsProvider<Item> {
    protected final CompletableFuture<TagsProvider.TagLookup<Block>> blockTags;
    protected final ExistingFileHelper existingFileHelper;

    public ItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
            CompletableFuture<TagsProvider.TagLookup<Block>> blockTags, String modId,
            ExistingFileHelper existingFileHelper) {
        super(output, Registries.ITEM, lookupProvider, modId);
        this.blockTags = blockTags;
        this.existingFileHelper = existingFileHelper;
    }

    @Override
    protected ResourceLocation keyOf(Item item) {
        return BuiltInRegistries.ITEM.getKey(item);
    }
}
