// Stand-in for Minecraft's CompoundTag (not served by a registry): only what celestemod uses.
package net.minecraft.nbt;

public class CompoundTag {
}
