// Stand-in for Minecraft's AdvancementNode (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

public class AdvancementNode {
}
