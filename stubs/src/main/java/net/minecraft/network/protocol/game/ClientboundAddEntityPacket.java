// Stand-in for Minecraft's ClientboundAddEntityPacket (not served by a registry): only what celestemod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;

public record ClientboundAddEntityPacket(int getId, UUID getUUID, double getX, double getY, double getZ, float getXRot, float getYRot,
                                         EntityType<?> getType, int getData, Vec3 movement, double getYHeadRot)
        implements Packet<ClientGamePacketListener> {
}
