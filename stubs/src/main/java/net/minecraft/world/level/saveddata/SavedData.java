// Stand-in for Minecraft's SavedData (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.saveddata;

public class SavedData {
    public static class Factory<T> {
    }
}
