// Stand-in for Minecraft's ListTag (not served by a registry): only what celestemod uses.
package net.minecraft.nbt;

public class ListTag {
}
