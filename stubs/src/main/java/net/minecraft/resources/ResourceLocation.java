// Stand-in for Minecraft's ResourceLocation (not served by a registry): only what celestemod uses.
package net.minecraft.resources;

public class ResourceLocation {
}
