/*
 * Generates the mod's item tags during data generation. Pickaxes are grouped into six level tags,
 * plus one tag for the pickaxes allowed to mine meteorite. The MOD-bus data event registers the
 * provider, and the tag builder later calls addTags to fill each tag with items resolved from
 * ModItems.
 */
package com.melnomex.celestemod.items;

import com.melnomex.celestemod.network.tags.PickaxeTags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "celestemod", bus = EventBusSubscriber.Bus.MOD)
public class ModItemTagProvider extends ItemTagsProvider {
    /** The mod has no block tags provider, so the item tags are built against an empty block tag lookup. */
    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        // includeServer() gates the provider, so tags are only generated when server data is
        // requested.
        event.getGenerator().addProvider(event.includeServer(), new ModItemTagProvider(event.getGenerator().getPackOutput(),
                event.getLookupProvider(), CompletableFuture.completedFuture(TagsProvider.TagLookup.empty()),
                event.getExistingFileHelper()));
    }

    public ModItemTagProvider(PackOutput pOutput, CompletableFuture<HolderLookup.Provider> pLookupProvider, CompletableFuture<TagsProvider.TagLookup<Block>> pBlockTags, @Nullable ExistingFileHelper existingFileHelper) {
        // Tags are written under the celestemod namespace; existingFileHelper may be null, as the
        // annotation allows.
        super(pOutput, pLookupProvider, pBlockTags, "celestemod", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider pProvider) {
        // Each item supplier is resolved with get() here, so the item registry must already be
        // populated when tags are built.
        tag(PickaxeTags.Items.PICKAXES_LVL1)
                .add(ModItems.CACTUS_PICKAXE.get());

        tag(PickaxeTags.Items.PICKAXES_LVL2)
                .add(ModItems.COPPER_PICKAXE.get())
                .add(ModItems.TIN_PICKAXE.get());

        tag(PickaxeTags.Items.PICKAXES_LVL3)
                .add(ModItems.LEAD_PICKAXE.get());

        tag(PickaxeTags.Items.PICKAXES_LVL4)
                .add(ModItems.SILVER_PICKAXE.get())
                .add(ModItems.TUNGSTEN_PICKAXE.get());

        tag(PickaxeTags.Items.PICKAXES_LVL5)
                .add(ModItems.PLATINUM_PICKAXE.get())
                .add(ModItems.CANDY_CANE_PICKAXE.get());

        tag(PickaxeTags.Items.PICKAXES_LVL6)
                .add(ModItems.MOLTEN_PICKAXE.get());

        // The meteorite tag overlaps the level tags. It takes tungsten from level 4, both level 5
        // pickaxes and the level 6 molten pickaxe, but not silver from level 4 and nothing from
        // levels 1 to 3.
        tag(PickaxeTags.Items.CAN_MINE_METEORITE)
                .add(ModItems.TUNGSTEN_PICKAXE.get())
                .add(ModItems.PLATINUM_PICKAXE.get())
                .add(ModItems.CANDY_CANE_PICKAXE.get())
                .add(ModItems.MOLTEN_PICKAXE.get());
    }
}
