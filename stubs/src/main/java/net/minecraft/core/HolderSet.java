// Stand-in for Minecraft's HolderSet (not served by a registry): only what celestemod uses.
package net.minecraft.core;

public class HolderSet<T> {
}
