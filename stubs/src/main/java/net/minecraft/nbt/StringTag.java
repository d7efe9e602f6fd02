// Stand-in for Minecraft's StringTag (not served by a registry): only what celestemod uses.
package net.minecraft.nbt;

public class StringTag {
}
