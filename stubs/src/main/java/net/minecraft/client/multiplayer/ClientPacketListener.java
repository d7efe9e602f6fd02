// Stand-in for Minecraft's ClientPacketListener (not served by a registry): the client connection, with a hook the host fills to carry payloads to the server.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    private Consumer<CustomPacketPayload> payloadSink = payload -> { };

    public void setPayloadSink(Consumer<CustomPacketPayload> sink) {
        this.payloadSink = sink;
    }

    public void send(CustomPacketPayload payload) {
        payloadSink.accept(payload);
    }
}
