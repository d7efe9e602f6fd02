// Stand-in for Minecraft's ByteBufCodecs (not served by a registry): only what celestemod uses.
package net.minecraft.network.codec;

public class ByteBufCodecs {
}
