// Stand-in for Minecraft's Holder (not served by a registry): only what celestemod uses.
package net.minecraft.core;

public class Holder<T> {
    public static class Reference<T> {
    }
}
