// Stand-in for Minecraft's AttributeInstance (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
}
