// Stand-in for Minecraft's NonNullList (not served by a registry): only what celestemod uses.
package net.minecraft.core;

public class NonNullList<T> {
}
