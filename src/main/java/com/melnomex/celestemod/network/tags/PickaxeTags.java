/*
 * Declares the block and item tag keys for tool levels, all in the celestemod namespace, through
 * one private tag helper in each nested class. AxeTiers and PickaxeTiers return the
 * incorrect_for_lvlN block keys from getIncorrectBlocksForDrops. The item keys follow the same
 * numbering with pickaxes_lvlN names and add a can_mine_meteorite key.
 */
package com.melnomex.celestemod.network.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class PickaxeTags {

    public static class Blocks {

        /**
         * Each key only names a tag; which blocks it holds is decided by block tag data loaded at
         * runtime, and a tag with no data matches no block.
         */
        public static final TagKey<Block> INCORRECT_FOR_LVL1 = tag("incorrect_for_lvl1");
        public static final TagKey<Block> INCORRECT_FOR_LVL2 = tag("incorrect_for_lvl2");
        public static final TagKey<Block> INCORRECT_FOR_LVL3 = tag("incorrect_for_lvl3");
        public static final TagKey<Block> INCORRECT_FOR_LVL4 = tag("incorrect_for_lvl4");
        public static final TagKey<Block> INCORRECT_FOR_LVL5 = tag("incorrect_for_lvl5");
        public static final TagKey<Block> INCORRECT_FOR_LVL6 = tag("incorrect_for_lvl6");
        public static final TagKey<Block> INCORRECT_FOR_LVL7 = tag("incorrect_for_lvl7");
        public static final TagKey<Block> INCORRECT_FOR_LVL8 = tag("incorrect_for_lvl8");
        public static final TagKey<Block> INCORRECT_FOR_LVL9 = tag("incorrect_for_lvl9");
        public static final TagKey<Block> INCORRECT_FOR_LVL10 = tag("incorrect_for_lvl10");
        public static final TagKey<Block> INCORRECT_FOR_LVL11 = tag("incorrect_for_lvl11");

        public static final TagKey<Block> METEORITE_BLOCKS = tag("meteorite_blocks");

        /**
         * Static fields initialise in textual order, but a static method can be called at any
         * point during that, so the fields above can use this helper even though it is declared
         * below them.
         */
        private static TagKey<Block> tag(String name) {
            return BlockTags.create(ResourceLocation.fromNamespaceAndPath("celestemod", name));
        }
    }

    /**
     * Item-registry counterparts; ItemTags.create gives TagKey<Item>, a type that cannot be passed
     * where the block keys above are expected.
     */
    public static class Items {

        public static final TagKey<Item> PICKAXES_LVL1 = tag("pickaxes_lvl1");
        public static final TagKey<Item> PICKAXES_LVL2 = tag("pickaxes_lvl2");
        public static final TagKey<Item> PICKAXES_LVL3 = tag("pickaxes_lvl3");
        public static final TagKey<Item> PICKAXES_LVL4 = tag("pickaxes_lvl4");
        public static final TagKey<Item> PICKAXES_LVL5 = tag("pickaxes_lvl5");
        public static final TagKey<Item> PICKAXES_LVL6 = tag("pickaxes_lvl6");
        public static final TagKey<Item> PICKAXES_LVL7 = tag("pickaxes_lvl7");
        public static final TagKey<Item> PICKAXES_LVL8 = tag("pickaxes_lvl8");
        public static final TagKey<Item> PICKAXES_LVL9 = tag("pickaxes_lvl9");
        public static final TagKey<Item> PICKAXES_LVL10 = tag("pickaxes_lvl10");
        public static final TagKey<Item> PICKAXES_LVL11 = tag("pickaxes_lvl11");

        public static final TagKey<Item> CAN_MINE_METEORITE = tag("can_mine_meteorite");

        private static TagKey<Item> tag(String name) {
            return ItemTags.create(ResourceLocation.fromNamespaceAndPath("celestemod", name));
        }
    }
}
