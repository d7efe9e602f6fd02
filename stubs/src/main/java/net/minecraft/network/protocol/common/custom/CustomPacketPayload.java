// Stand-in for Minecraft's CustomPacketPayload (not served by a registry): only what celestemod uses.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
    public static class Type<T> {
    }
}
