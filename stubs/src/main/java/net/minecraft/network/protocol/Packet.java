// Stand-in for Minecraft's Packet (not served by a registry): a message handled by a listener of type T.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
