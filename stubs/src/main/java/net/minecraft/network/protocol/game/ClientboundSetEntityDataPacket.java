// Stand-in for Minecraft's ClientboundSetEntityDataPacket (not served by a registry): only what celestemod uses.
package net.minecraft.network.protocol.game;

public class ClientboundSetEntityDataPacket {
}
