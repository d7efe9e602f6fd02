// Stand-in for Minecraft's SynchedEntityData (not served by a registry): only what celestemod uses.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder<T, U> {
    }
    public static class DataValue<T> {
    }
}
