// Stand-in for Minecraft's ItemTagsProvider (not served by a registry): only what celestemod uses.
package net.minecraft.data.tags;

public class ItemTagsProvider {
}
