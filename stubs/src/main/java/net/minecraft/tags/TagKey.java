// Stand-in for Minecraft's TagKey (not served by a registry): only what celestemod uses.
package net.minecraft.tags;

public class TagKey<T> {
}
