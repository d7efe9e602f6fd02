// Stand-in for Minecraft's Attribute (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
