// Stand-in for Minecraft's NbtOps (not served by a registry): only what celestemod uses.
package net.minecraft.nbt;

public class NbtOps {
}
