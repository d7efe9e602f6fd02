// Stand-in for Minecraft's AdvancementHolder (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

public class AdvancementHolder {
}
