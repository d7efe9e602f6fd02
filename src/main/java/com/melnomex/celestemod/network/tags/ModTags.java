/*
 * Declares the block tag key celestemod:heart_statues; the key only names the tag, and its member
 * blocks come from tag data loaded at runtime.
 */
package com.melnomex.celestemod.network.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class ModTags {
    public static class Blocks {
        public static final TagKey<Block> HEART_STATUES = TagKey.create(
                Registries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("celestemod", "heart_statues")
        );
    }
}
