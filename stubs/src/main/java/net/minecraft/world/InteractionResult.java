// Stand-in for Minecraft's InteractionResult (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public class InteractionResult {
}
