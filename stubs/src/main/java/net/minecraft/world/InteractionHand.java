// Stand-in for Minecraft's InteractionHand (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public class InteractionHand {
}
