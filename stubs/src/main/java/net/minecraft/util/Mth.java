// Stand-in for Minecraft's Mth (not served by a registry): only what celestemod uses.
package net.minecraft.util;

public class Mth {
}
