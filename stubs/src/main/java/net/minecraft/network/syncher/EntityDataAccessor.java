// Stand-in for Minecraft's EntityDataAccessor (not served by a registry): only what celestemod uses.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
