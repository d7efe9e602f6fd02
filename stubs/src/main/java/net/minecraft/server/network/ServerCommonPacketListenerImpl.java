// Stand-in for Minecraft's ServerCommonPacketListenerImpl (not served by a registry): only what celestemod uses.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ServerCommonPacketListenerImpl {
    private final List<Object> sentPackets = Collections.synchronizedList(new ArrayList<>());

    public void send(Object packet) {
        sentPackets.add(packet);
    }

    public List<Object> getSentPackets() {
        return sentPackets;
    }
}
