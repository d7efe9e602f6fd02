/*
 * Holds the item ids, tags and kinds that a modifier applies to as unmodifiable copies, and
 * requires at least one criterion overall.
 */
package com.melnomex.celestemod.api.modifiers;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Selects items by identifier, item tag, or vanilla kind. */
public record ItemSelector(List<ResourceLocation> itemIds, List<ResourceLocation> itemTags, Set<VanillaItemKind> kinds) {
    public ItemSelector {
        itemIds = List.copyOf(Objects.requireNonNull(itemIds, "itemIds"));
        itemTags = List.copyOf(Objects.requireNonNull(itemTags, "itemTags"));
        // Set.copyOf drops duplicate kinds, and every copy throws on a null element.
        kinds = Set.copyOf(Objects.requireNonNull(kinds, "kinds"));
        // Any one non-empty collection is enough; a selector with a single kind and no ids or tags
        // is valid.
        if (itemIds.isEmpty() && itemTags.isEmpty() && kinds.isEmpty()) {
            throw new IllegalArgumentException("A modifier item selector must contain an ID, tag or kind");
        }
    }
}
