// Stand-in for Minecraft's LootItemCondition (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition {
    public static class Builder<T, U> {
    }
}
