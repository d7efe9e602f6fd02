// Stand-in for Minecraft's ResourceKey (not served by a registry): only what celestemod uses.
package net.minecraft.resources;

public class ResourceKey<T> {
}
