// Stand-in for Minecraft's TreeNodePosition (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

public class TreeNodePosition {
}
