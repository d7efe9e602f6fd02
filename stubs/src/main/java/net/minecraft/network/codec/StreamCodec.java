// Stand-in for Minecraft's StreamCodec (not served by a registry): only what celestemod uses.
package net.minecraft.network.codec;

public class StreamCodec<T, U> {
}
