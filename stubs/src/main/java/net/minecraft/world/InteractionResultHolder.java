// Stand-in for Minecraft's InteractionResultHolder (not served by a registry): only what celestemod uses.
package net.minecraft.world;

public class InteractionResultHolder<T> {
}
