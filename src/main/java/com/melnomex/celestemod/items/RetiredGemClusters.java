/*
 * Groups the ten retired diamond and emerald budding blocks, buds and clusters into one list, and
 * offers a name test for just the two budding variants.
 */
package com.melnomex.celestemod.items;

import java.util.List;

import net.minecraft.world.item.Item;

/** Items and names of the retired diamond and emerald gem clusters. */
public final class RetiredGemClusters {

    private RetiredGemClusters() {
    }

    public static boolean isRetiredBudding(String name) {
        // Exact, case-sensitive match on a bare name. A namespaced id or a bud or cluster name
        // returns false, and a null name throws.
        return name.equals("budding_diamond") || name.equals("budding_emerald");
    }

    public static List<Item> items() {
        // Builds a new immutable list on every call and resolves each supplier, so it can only be
        // called after the items are registered.
        return List.of(
                ModItems.BUDDING_DIAMOND.get(),
                ModItems.SMALL_DIAMOND_BUD.get(),
                ModItems.MEDIUM_DIAMOND_BUD.get(),
                ModItems.LARGE_DIAMOND_BUD.get(),
                ModItems.DIAMOND_CLUSTER.get(),
                ModItems.BUDDING_EMERALD.get(),
                ModItems.SMALL_EMERALD_BUD.get(),
                ModItems.MEDIUM_EMERALD_BUD.get(),
                ModItems.LARGE_EMERALD_BUD.get(),
                ModItems.EMERALD_CLUSTER.get()
        );
    }
}
