// Stand-in for Minecraft's OwnableEntity (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();

    LivingEntity getOwner();
}
