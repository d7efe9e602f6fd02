// Stand-in for Minecraft's AbstractClientPlayer (not served by a registry): only what celestemod uses.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, BlockPos pos, UUID uuid, String name) {
        super(level, pos, 0.0F, uuid, name);
    }
}
