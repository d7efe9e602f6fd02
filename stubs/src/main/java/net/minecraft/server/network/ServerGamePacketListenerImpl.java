// Stand-in for Minecraft's ServerGamePacketListenerImpl (not served by a registry): only what celestemod uses.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void handleSetCreativeModeSlot(ServerboundSetCreativeModeSlotPacket packet) {
        if (!player.gameMode.isCreative()) {
            return;
        }
        int index = packet.slotNum();
        // Negative slot numbers are ignored here, where the game drops the given stack into the
        // world for them.
        if (index >= 1 && index <= 45 && index < player.inventoryMenu.slots.size()) {
            player.inventoryMenu.getSlot(index).setByPlayer(packet.itemStack());
            player.inventoryMenu.broadcastChanges();
        }
    }
}
