// Stand-in for Minecraft's ItemTags (not served by a registry): only what celestemod uses.
package net.minecraft.tags;

public class ItemTags {
}
