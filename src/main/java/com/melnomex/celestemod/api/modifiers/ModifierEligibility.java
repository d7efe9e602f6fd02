package com.melnomex.celestemod.api.modifiers;

import java.util.Objects;
import java.util.Set;

/** Equipment modifier eligibility: the selected items and the pools they may roll from. */
public record ModifierEligibility(ItemSelector selector, Set<ModifierPool> pools) {
    public ModifierEligibility {
        Objects.requireNonNull(selector, "selector");
        // The copy is unmodifiable and rejects null pools; the selector is stored as given.
        pools = Set.copyOf(Objects.requireNonNull(pools, "pools"));
        if (pools.isEmpty()) {
            throw new IllegalArgumentException("Modifier eligibility requires at least one pool");
        }
    }
}
