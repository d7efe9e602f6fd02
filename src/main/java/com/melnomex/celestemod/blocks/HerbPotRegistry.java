package com.melnomex.celestemod.blocks;

import com.melnomex.celestemod.items.ModItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerPotBlock;

/**
 * Flower-pot wiring for Celeste's herbs.
 */
public final class HerbPotRegistry {

    private HerbPotRegistry() {}

    /** Maps each herb's seeds to its potted-plant block on the empty flower pot. */
    public static void register() {
        // The cast holds because the vanilla flower pot is a FlowerPotBlock. Plants are added to
        // the empty pot so that using a seed item on it yields the matching potted block.
        FlowerPotBlock pot = (FlowerPotBlock) Blocks.FLOWER_POT;

        // Keys are the ids of the blocks the seed items place, which the flower pot looks up for a
        // block item, so the items must already be registered when this runs.
        pot.addPlant(BuiltInRegistries.BLOCK.getKey(ModItems.FIREBLOSSOM_SEEDS.get().getBlock()), ModBlocks.POTTED_FIREBLOSSOM);
        pot.addPlant(BuiltInRegistries.BLOCK.getKey(ModItems.MOONGLOW_SEEDS.get().getBlock()), ModBlocks.POTTED_MOONGLOW);
        pot.addPlant(BuiltInRegistries.BLOCK.getKey(ModItems.SHIVERTHORN_SEEDS.get().getBlock()), ModBlocks.POTTED_SHIVERTHORN);
        pot.addPlant(BuiltInRegistries.BLOCK.getKey(ModItems.WATERLEAF_SEEDS.get().getBlock()), ModBlocks.POTTED_WATERLEAF);
        pot.addPlant(BuiltInRegistries.BLOCK.getKey(ModItems.BLINKROOT_SEEDS.get().getBlock()), ModBlocks.POTTED_BLINKROOT);
    }
}
