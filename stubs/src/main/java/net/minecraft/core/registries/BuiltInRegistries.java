// Stand-in for Minecraft's BuiltInRegistries (not served by a registry): only what celestemod uses.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
