// Stand-in for Minecraft's EntityType (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity;

public class EntityType<T> {
    public static class Builder<T, U> {
    }
}
