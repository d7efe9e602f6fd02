// Stand-in for Minecraft's DamageTypeTags (not served by a registry): only what celestemod uses.
package net.minecraft.tags;

public class DamageTypeTags {
}
