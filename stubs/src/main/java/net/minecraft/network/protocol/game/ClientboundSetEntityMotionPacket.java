// Stand-in for Minecraft's ClientboundSetEntityMotionPacket (not served by a registry): only what celestemod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final Vec3 motion;

    public ClientboundSetEntityMotionPacket(int id, Vec3 motion) {
        this.id = id;
        this.motion = motion;
    }

    public int getId() {
        return id;
    }

    /**
     * Exact here; Minecraft clamps to ±3.9 and rounds to 1/8000 steps.
     */
    public double getXa() {
        return motion.x;
    }

    public double getYa() {
        return motion.y;
    }

    public double getZa() {
        return motion.z;
    }
}
