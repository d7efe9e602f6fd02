// Stand-in for Minecraft's RegistryOps (not served by a registry): only what celestemod uses.
package net.minecraft.resources;

public class RegistryOps<T> {
}
