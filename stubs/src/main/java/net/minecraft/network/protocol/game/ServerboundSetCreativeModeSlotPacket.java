// Stand-in for Minecraft's ServerboundSetCreativeModeSlotPacket (not served by a registry): only what celestemod uses.
package net.minecraft.network.protocol.game;

public class ServerboundSetCreativeModeSlotPacket {
}
