// Stand-in for Minecraft's TagsProvider (not served by a registry): only what celestemod uses.
package net.minecraft.data.tags;

public class TagsProvider {
    public static class TagLookup<T> {
    }
}
