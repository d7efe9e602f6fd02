// Stand-in for Minecraft's LootContextParamSet (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    /**
     * Minecraft builds parameter sets through a builder; here the constructor takes both sets
     * directly.
     */
    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        java.util.HashSet<LootContextParam<?>> union = new java.util.HashSet<>(required);
        union.addAll(optional);
        this.all = Set.copyOf(union);
    }

    public Set<LootContextParam<?>> getRequired() {
        return required;
    }

    public Set<LootContextParam<?>> getAllowed() {
        return all;
    }
}
