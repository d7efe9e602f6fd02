// Stand-in for Minecraft's LootParams (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.storage.loot;

public class LootParams {
    public static class Builder<T, U> {
    }
}
