// Stand-in for Minecraft's CriteriaTriggers (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

public class CriteriaTriggers {
}
