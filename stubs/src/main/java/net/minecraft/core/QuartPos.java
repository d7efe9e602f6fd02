// Stand-in for Minecraft's QuartPos (not served by a registry): only what celestemod uses.
package net.minecraft.core;

public class QuartPos {
}
