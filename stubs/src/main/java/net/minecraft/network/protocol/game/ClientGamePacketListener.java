// Stand-in for Minecraft's ClientGamePacketListener (not served by a registry): the client's handler of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
