// Stand-in for Minecraft's ArmorItem (not served by a registry): only what celestemod uses.
package net.minecraft.world.item;

public class ArmorItem {
    public static class Type<T> {
    }
}
