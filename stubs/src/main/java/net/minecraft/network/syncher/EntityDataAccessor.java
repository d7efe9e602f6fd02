// Stand-in for Minecraft's EntityDataAccessor (not served by a registry): only what celestemod uses.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
