// Stand-in for Minecraft's TraceableEntity (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public interface TraceableEntity {
    Entity getOwner();
}
