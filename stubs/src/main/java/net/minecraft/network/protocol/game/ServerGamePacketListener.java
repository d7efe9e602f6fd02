// Stand-in for Minecraft's ServerGamePacketListener (not served by a registry): the server's handler of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ServerGamePacketListener extends PacketListener {
}
