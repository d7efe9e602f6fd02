// Stand-in for Minecraft's RegistryFriendlyByteBuf (not served by a registry): only what celestemod uses.
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
