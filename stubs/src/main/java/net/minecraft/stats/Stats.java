// Stand-in for Minecraft's Stats (not served by a registry): only what celestemod uses.
package net.minecraft.stats;

public class Stats {
}
