// Stand-in for Minecraft's Tag (not served by a registry): only what celestemod uses.
package net.minecraft.nbt;

public class Tag {
}
