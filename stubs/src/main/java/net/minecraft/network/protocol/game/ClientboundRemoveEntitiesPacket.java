// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket (not served by a registry): only what celestemod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundRemoveEntitiesPacket implements Packet<ClientGamePacketListener> {
    private final int[] entityIds;

    public ClientboundRemoveEntitiesPacket(int... entityIds) {
        this.entityIds = entityIds.clone();
    }

    public int[] getEntityIds() {
        return entityIds.clone();
    }
}
