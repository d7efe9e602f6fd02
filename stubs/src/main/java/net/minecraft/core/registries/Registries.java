// Stand-in for Minecraft's Registries (not served by a registry): only what celestemod uses.
package net.minecraft.core.registries;

public class Registries {
}
