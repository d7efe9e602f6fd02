// Stand-in for Minecraft's PackOutput (not served by a registry): only what celestemod uses.
package net.minecraft.data;

public class PackOutput {
}
