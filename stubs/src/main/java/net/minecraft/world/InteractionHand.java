// Stand-in for Minecraft's InteractionHand (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
