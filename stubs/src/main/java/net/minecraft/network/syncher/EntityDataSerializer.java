// Stand-in for Minecraft's EntityDataSerializer (not served by a registry): only what celestemod uses.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T copy(T value);

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
