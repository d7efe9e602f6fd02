// Stand-in for Minecraft's BlockTags (not served by a registry): only what celestemod uses.
package net.minecraft.tags;

public class BlockTags {
}
