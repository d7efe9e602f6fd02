// Stand-in for Minecraft's NbtUtils (not served by a registry): only what celestemod uses.
package net.minecraft.nbt;

public class NbtUtils {
}
