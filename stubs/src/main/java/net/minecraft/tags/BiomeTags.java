// Stand-in for Minecraft's BiomeTags (not served by a registry): only what celestemod uses.
package net.minecraft.tags;

public class BiomeTags {
}
