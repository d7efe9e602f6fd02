// Stand-in for Minecraft's ItemInteractionResult (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public class ItemInteractionResult {
}
